/*
 * Computes contours in a private Workspace. It opens a Micaps raster, derives contour levels from
 * the raster's metadata, writes the lines into an in-memory datasource, and then reads every point
 * of every line back. The finally block destroys the workspace and prints the thread name even
 * when a step throws.
 */
package com.mg.objects.test;

import com.mg.objects.Analyst;
import com.mg.objects.DatasetRaster;
import com.mg.objects.DatasetVector;
import com.mg.objects.Datasource;
import com.mg.objects.GeoLine;
import com.mg.objects.Recordset;
import com.mg.objects.Workspace;

import org.codehaus.jettison.json.JSONObject;

class ThreadB implements Runnable {
	// 用于构造具体线程输出的信息
	private String name;

	public ThreadB(String name) {
		this.name = name;
	}

	@Override
	public void run() {
		Workspace pws = new Workspace();
		try {
			String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121120.000\"}";
			Datasource pds = pws.OpenDatasource(str);
			DatasetRaster pdr = (DatasetRaster) pds.GetDataset(0);

			Analyst pAnalyst = Analyst.CreateInstance("Contour", pws);
			str = String.format("{\"Datasource\":\"%s\",\"Dataset\":\"%s\"}", pds.GetAlias(), pdr.GetName());
			pAnalyst.SetPropertyValue("Raster", str);
			String strMetadata = pdr.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			double d, dStep, dMax;
			d = jsonObj.getDouble("等值线起始值");
			dStep = jsonObj.getDouble("等值线间隔");
			dMax = jsonObj.getDouble("终止值");
			String strValues = "";
			// Levels run from the start to the end value inclusive. For example, start 0, step 4
			// and end 12 give "0.000000 4.000000 8.000000 12.000000 ", with a trailing space.
			while (d <= dMax) {
				strValues += String.format("%f", d);
				strValues += " ";
				d += dStep;
			}
			pAnalyst.SetPropertyValue("Values", strValues);
			pAnalyst.SetPropertyValue("Smoothness", jsonObj.getString("平滑系数"));

			str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
			// The in-memory datasource must exist under alias Test before Execute, because the
			// Contour output below names it.
			pws.CreateDatasource(str);
			str = "{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_Contour\"}";
			pAnalyst.SetPropertyValue("Contour", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();
			GeoLine pgl;
			int nSubCount, i, nPointCount, j;
			// The output is looked up by alias and dataset name through the workspace.
			pds = pws.GetDatasource("Test");
			DatasetVector pdv = (DatasetVector) pds.GetDataset("Micaps4_Contour");
			Recordset prs = pdv.Query("", null);
			prs.MoveFirst();
			while (!prs.IsEOF()) {
				pgl = (GeoLine) prs.GetGeometry();
				nSubCount = pgl.GetSubCount();
				for (i = 0; i < nSubCount; i++) {
					nPointCount = pgl.GetPointCount(i);
					for (j = 0; j < nPointCount; j++) {
						pgl.GetPoint(i, j);
					}
				}
				// Each geometry is destroyed before the cursor moves on. After the loop, the
				// recordset itself is destroyed.
				pgl.Destroy();
				prs.MoveNext();
			}
			prs.Destroy();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			pws.Destroy();
			System.out.println(name);
		}
	}
}
