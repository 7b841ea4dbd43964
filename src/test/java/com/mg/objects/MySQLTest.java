package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class MySQLTest
{
	// The server that .ci/run starts, with the password that Test carries
	static String connection(String strAlias, String strPassword, String strDB)
	{
		// Every value goes into the JSON unescaped. The alias, password and database vary, while
		// the host, user and port stay fixed.
		return String.format("{\"Type\":\"%s\",\"Alias\":\"%s\",\"Server\":\"%s\",\"User\":\"%s\",\"Password\":\"%s\",\"DB\":\"%s\",\"Port\":\"%s\"}",
				"MGCMySQL", strAlias, "127.0.0.1", "root", strPassword, strDB, "3306");
	}

	static final String DB = "mg_objects_test";

	@Test
	public void keepsARasterThatASecondWorkspaceReadsBack()
	{
		Workspace ws = new Workspace();
		Datasource pds = ws.CreateDatasource(connection("TestMySQL", "YOUR_PASSWORD", DB));
		assertNotNull(pds);
		pds.DeleteDataset("r1");
		DatasetRaster pdr = pds.CreateDatasetRaster("{\"Name\":\"r1\",\"ValueType\":\"Single\",\"Width\":3,\"Height\":2,\"BlockSize\":\"256 256\"}");
		pdr.SetProjection("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
		Rectangle2D rc = new Rectangle2D.Double(105.1, 28.2, 6.3, 5.4);
		pdr.SetBounds(rc);
		pdr.SetNoDataValue(-9999.5);
		Scanline sl = new Scanline(pdr.GetValueType(), pdr.GetWidth());
		for (int j = 0; j < pdr.GetWidth(); j++)
		{
			sl.SetValue(j, 20.0);
		}
		// This writes a full row at row 1, 20.0 in each of the 3 cells; row 0 is written only at
		// column 2.
		pdr.SetScanline(1, 1, sl);
		pdr.SetValue(2, 0, 0.1);
		pdr.FlushCache();

		Workspace ws2 = new Workspace();
		Datasource pds2 = ws2.OpenDatasource(connection("Second", "YOUR_PASSWORD", DB));
		DatasetRaster pdr2 = (DatasetRaster)pds2.GetDataset("r1");
		// The new dataset is listed last in the second workspace.
		assertEquals("r1", pds2.GetDataset(pds2.GetDatasetCount() - 1).GetName());
		assertEquals(3, pdr2.GetWidth());
		assertEquals(rc, pdr2.GetBounds());
		assertEquals("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs", pdr2.GetProjection().GetParams());
		assertEquals(-9999.5, pdr2.GetNoDataValue(), 0);
		assertEquals(0.1, pdr2.GetValue(2, 0), 0);
		// Cell (0, 0) was never written, so it reads back as the no-data value -9999.5.
		assertEquals(-9999.5, pdr2.GetValue(0, 0), 0);
		assertEquals(20.0, pdr2.GetValue(1, 1), 0);

		assertTrue(pds.DeleteDataset("r1"));
		ws2.Destroy();
		// The delete is checked through a new workspace that opens the database after it.
		ws2 = new Workspace();
		assertNull(ws2.OpenDatasource(connection("Second", "YOUR_PASSWORD", DB)).GetDataset("r1"));
		ws2.Destroy();
		ws.Destroy();
	}

	@Test
	public void answersNullForAMissingDatabaseAndAWrongPassword()
	{
		Workspace ws = new Workspace();
		assertNull(ws.OpenDatasource(connection("a", "YOUR_PASSWORD", "mg_objects_missing")));
		assertNull(ws.OpenDatasource(connection("b", "wrong", DB)));
		assertNull(ws.CreateDatasource(connection("c", "wrong", DB)));
		// Failed opens and creates add no datasource to the workspace.
		assertEquals(0, ws.GetDatasourceCount());
		ws.Destroy();
	}
}
