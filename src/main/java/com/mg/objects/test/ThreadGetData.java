/*
 * Runs 100 times: create a workspace, open the Micaps file, and destroy it. At most one workspace
 * is live at a time.
 */
package com.mg.objects.test;

import com.mg.objects.Workspace;

// 每次新建工作空间读取同一个栅格文件
class ThreadGetData implements Runnable {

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
