/*
 * Scans raster d1 of the shared TestMySQL datasource row by row. For each row, it prints the
 * no-data value and the first cell that differs from it.
 */
package com.mg.objects.test;

import com.mg.objects.DatasetRaster;
import com.mg.objects.Datasource;
import com.mg.objects.Workspace;

class ThreadC implements Runnable {
	// 用于构造具体线程输出的信息
	private String name;
	// 传递现成的工作空间
	private Workspace m_ws;

	public ThreadC(String name, Workspace ws) {
		this.name = name;
		m_ws = ws;
	}

	@Override
	public void run() {
		try {
			Datasource ds = m_ws.GetDatasource("TestMySQL");
			DatasetRaster dr = (DatasetRaster) ds.GetDataset("d1");
			double v;
			String str;
			for (int y = 0; y < dr.GetHeight(); y++) {
				for (int x = 0; x < dr.GetWidth(); x++) {
					v = dr.GetValue(x, y);
					if (v != dr.GetNoDataValue()) {
						str = String.format("%f %f", dr.GetNoDataValue(), v);
						System.out.println(str);
						// This exits only the inner loop, so at most one line is printed per row.
						break;
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			System.out.println(name);
		}
	}
}
