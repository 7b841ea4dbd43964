/*
 * Opens file-backed datasources through a Workspace and checks what their first dataset reports: a
 * radar base file read as a single-valued raster, and a shapefile of regions with typed fields, a
 * holed polygon and within queries. Each test gets a fresh Workspace in setUp, and tearDown
 * destroys it. Every datasource is opened by a JSON spec whose Alias and Server are both the file
 * path. Opening a path that does not exist yields null rather than an exception.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataFilesTest
{
	private Workspace m_ws;

	@Before
	public void setUp()
	{
		m_ws = new Workspace();
	}

	@After
	public void tearDown()
	{
		m_ws.Destroy();
	}

	/**
	 * The type and path go into the JSON unescaped, so they must hold no quote or backslash; the
	 * paths used here hold none.
	 */
	private Datasource open(String strType, String strPath)
	{
		return m_ws.OpenDatasource(String.format("{\"Type\":\"%s\",\"Alias\":\"%s\",\"Server\":\"%s\"}", strType, strPath, strPath));
	}

	@Test
	public void readsTheFirstElevationsReflectivityFromRadarBase() throws Exception
	{
		// six radials of the first elevation and one of the second; 460 gates each
		DatasetRaster pdr = (DatasetRaster)open("RadarBase", "Data/RadarBase/Z_RADR_I_Z9010_20120721104800_O_DOR_SA_CAP.bin").GetDataset(0);
		// Width is the number of gates in a radial and height the number of radials, so only the
		// six radials of the first elevation become rows.
		assertEquals(460, pdr.GetWidth());
		assertEquals(6, pdr.GetHeight());
		assertEquals("Single", pdr.GetValueType());
		// Bounds are in cell units, 460 by 6 from the origin, and the projection string is empty.
		assertEquals(new Rectangle2D.Double(0, 0, 460, 6), pdr.GetBounds());
		assertEquals("", pdr.GetProjection().GetParams());
		// no echo, range folded, then (v - 2) / 2 - 32 dBZ
		assertEquals(pdr.GetNoDataValue(), pdr.GetValue(0, 0), 0);
		assertEquals(pdr.GetNoDataValue(), pdr.GetValue(5, 0), 0);
		// By the rule above, 10 dBZ is a stored value of (10 + 32) * 2 + 2 = 86, and 19 dBZ at
		// gate 50 of radial 3 is (19 + 32) * 2 + 2 = 104.
		assertEquals(10, pdr.GetValue(20, 0), 0);
		assertEquals(19, pdr.GetValue(50, 3), 0);
		JSONObject jsonMetadata = new JSONObject(pdr.GetMetadata());
		// Azimuth is an array in the metadata with one entry per radial, and the second radial's
		// entry is checked to within 0.01. GateSize is an integer field.
		assertEquals(60, jsonMetadata.getJSONArray("Azimuth").getDouble(1), 0.01);
		assertEquals(1000, jsonMetadata.getInt("GateSize"));

		assertNull(open("RadarBase", "Data/RadarBase/missing.bin"));
	}

	@Test
	public void readsShapefilesWithTheirFieldsAndProjection() throws Exception
	{
		// region A: a 2 by 2 degree square with a hole of half a degree; region B: a square, AREA null
		DatasetVector pdv = (DatasetVector)open("ESRI Shapefile", "src/test/resources/shp/regions.shp").GetDataset(0);
		// The dataset takes the file name without its extension.
		assertEquals("regions", pdv.GetName());
		assertEquals("Region", pdv.GetType());
		assertTrue(pdv.GetProjection().IsGeographic());
		JSONArray ja = new JSONArray(pdv.GetFields());
		assertEquals("CODE", ja.getJSONObject(1).getString("Name"));
		assertEquals("Int32", ja.getJSONObject(1).getString("Type"));
		assertEquals("Double", ja.getJSONObject(2).getString("Type"));
		// The bounds cover both regions: x from 110 to 114 and y from 30 to 32.
		assertEquals(new Rectangle2D.Double(110, 30, 4, 2), pdv.GetBounds());

		// A query with no spec and no geometry returns every record, with the cursor on the first.
		Recordset prs = pdv.Query(null, null);
		assertEquals("A", prs.GetFieldValue("NAME"));
		assertEquals(11, prs.GetFieldValue("CODE"));
		// 3.75 is the 2 by 2 square minus the 0.5 by 0.5 hole: 4 - 0.25.
		assertEquals(3.75, prs.GetFieldValue("AREA"));
		GeoRegion pgr = (GeoRegion)prs.GetGeometry();
		// Part 0 is the shell and part 1 the hole. GetShell(1) gives 0, the index of the shell the
		// hole belongs to.
		assertEquals(2, pgr.GetSubCount());
		assertEquals(0, pgr.GetShell(1));
		assertEquals(new Point2D.Double(110.5, 30.5), pgr.GetPoint(1, 0));
		// the hole takes its part of the shell's area
		Dataset pDataset = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"m\",\"Server\":\"\"}").CreateDatasetVector("{\"Name\":\"p\",\"Type\":\"Line\"}");
		pDataset.SetProjection("+proj=lcc +ellps=krass +lon_0=110 +lat_1=30 +lat_2=60 +units=m +no_defs");
		Projection projLcc = pDataset.GetProjection();
		GeoRegion pgrShell = pgr.ConvertToLine().ConvertToRegion();
		// dShell is the area of the outer ring alone, built from its first four points. The holed
		// area must be 3.75 / 4 of it, within one percent.
		double dShell = new GeoRegion(new Point2D[] {pgr.GetPoint(0, 0), pgr.GetPoint(0, 1), pgr.GetPoint(0, 2), pgr.GetPoint(0, 3)}).CalcArea(projLcc);
		assertEquals(3.75 / 4 * dShell, pgr.CalcArea(projLcc), 0.01 * dShell);
		// Converting to a line and back to a region must keep the hole, so the area stays the same
		// to within a thousandth.
		assertEquals(pgr.CalcArea(projLcc), pgrShell.CalcArea(projLcc), 1e-3);
		assertTrue(prs.MoveNext());
		// Region B's AREA is null, so GetFieldValue gives null, not zero.
		assertNull(prs.GetFieldValue("AREA"));

		// a point in the hole lies within neither region
		assertEquals(0, pdv.Query("{\"SpatialRel\":\"Within\"}", new GeoPoint(110.75, 30.75)).GetRecordCount());
		// (111.5, 31.5) lies inside A's shell, away from the hole.
		assertEquals("A", pdv.Query("{\"SpatialRel\":\"Within\"}", new GeoPoint(111.5, 31.5)).GetFieldValue("NAME"));
		assertNull(open("ESRI Shapefile", "src/test/resources/shp/missing.shp"));
	}
}
