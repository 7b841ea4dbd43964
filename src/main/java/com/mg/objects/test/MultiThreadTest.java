/*
 * Opens the TestMySQL datasource in one shared Workspace, then runs two ThreadC workers on it at
 * once. The workspace is destroyed only after both threads join.
 */
package com.mg.objects.test;

import com.mg.objects.Datasource;
import com.mg.objects.Workspace;

class MultiThreadTest {

	public static void main(String[] args) {
		try {
			
			Workspace ws = new Workspace();
			String str = "{\"Type\":\"MGCMySQL\",\"Alias\":\"TestMySQL\",\"Server\":\"127.0.0.1\",\"User\":\"root\",\"Password\":\"<password>\",\"DB\":\"test\",\"Port\":\"3306\"}";
			Datasource ds = ws.OpenDatasource(str);
			if (ds == null) {
				// Without the datasource the workers have nothing to read, so no thread is
				// started.
				return;
			}
			
			Thread[] thread = new Thread[2];
			for (int i = 0; i < thread.length; i++) {
				str = String.format("t%d", i);
				thread[i] = new Thread(new ThreadC(str, ws), str);
				thread[i].start();
			}
			// 等待两个线程结束
			for (int i = 0; i < thread.length; i++) {
				thread[i].join();
			}		
			ws.Destroy();
			System.out.println("main");

		} catch (InterruptedException e) {
		}

	}
}
