/*
 * Integration test that needs the MySQL server in CONNECTION. It writes a 4 by 3 raster d1 through
 * one workspace and destroys that workspace. Two threads running ThreadC then share a second
 * workspace, and the captured console output is sorted and compared with the lines each thread
 * should print.
 */
package com.mg.objects.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import com.mg.objects.DatasetRaster;
import com.mg.objects.Datasource;
import com.mg.objects.Workspace;

public class MultiThreadProgramTest
{
	// MultiThreadTest's connection, to the server and database of the tests
	private static final String CONNECTION = "{\"Type\":\"MGCMySQL\",\"Alias\":\"TestMySQL\",\"Server\":\"127.0.0.1\",\"User\":\"root\",\"Password\":\"YOUR_PASSWORD\",\"DB\":\"mg_objects_test\",\"Port\":\"3306\"}";

	@Test
	public void twoThreadsReadTheRasterThroughOneWorkspace() throws Exception
	{
		// the raster d1: a value in rows 0 and 2, none in row 1
		Workspace wsSetUp = new Workspace();
		Datasource pds = wsSetUp.CreateDatasource(CONNECTION);
		// Deleting first makes every run create d1 anew.
		pds.DeleteDataset("d1");
		DatasetRaster pdr = pds.CreateDatasetRaster("{\"Name\":\"d1\",\"ValueType\":\"Single\",\"Width\":4,\"Height\":3}");
		pdr.SetNoDataValue(-9999);
		pdr.SetValue(2, 0, 1.5);
		pdr.SetValue(3, 0, 2.5);
		pdr.SetValue(0, 2, 3);
		// Flushing before Destroy writes the set values out before the second workspace opens the
		// datasource.
		pdr.FlushCache();
		wsSetUp.Destroy();

		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			// as MultiThreadTest joins them
			Workspace ws = new Workspace();
			assertNotNull(ws.OpenDatasource(CONNECTION));
			Thread[] thread = new Thread[2];
			for (int i = 0; i < thread.length; i++)
			{
				String str = String.format("t%d", i);
				// The thread name, "t0" or "t1", is also passed to ThreadC.
				thread[i] = new Thread(new ThreadC(str, ws), str);
				thread[i].start();
			}
			for (int i = 0; i < thread.length; i++)
			{
				thread[i].join();
			}
			ws.Destroy();
		}
		finally
		{
			System.setOut(out);
		}
		String[] strLines = bytes.toString().trim().split("\\R");
		// Sorting removes the effect of the threads' interleaving; "-" sorts before "t", so the
		// value lines come first.
		Arrays.sort(strLines);
		// %f prints six decimals, e.g. -9999.000000 1.500000.
		String strFirst = String.format("%f %f", -9999.0, 1.5), strLast = String.format("%f %f", -9999.0, 3.0);
		assertEquals(Arrays.asList(strFirst, strFirst, strLast, strLast, "t0", "t1"), Arrays.asList(strLines));
	}
}
