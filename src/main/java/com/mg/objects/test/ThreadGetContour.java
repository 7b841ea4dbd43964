/*
 * Runs 100 times: create a workspace, open the Micaps file, and destroy the workspace. The opened
 * datasource is never used.
 */
package com.mg.objects.test;

import com.mg.objects.Workspace;

// 反复创建工作空间并读取同一个Micaps文件
class ThreadGetContour implements Runnable {
	@Override
	public void run() {
		for (int i = 0; i < 100; i++) {
			Workspace ws = new Workspace();// 创建工作空间
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"dsMicaps\",\"Server\":\"F:/Work/SPD/MGC_Data/07121120.000\"}";
			ws.OpenDatasource(strJson);// 读取Micaps栅格
			ws.Destroy();
		}
	}
}
