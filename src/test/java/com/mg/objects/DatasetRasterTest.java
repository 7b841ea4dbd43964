/*
 * Exercises rasters in an in-memory datasource: creation from a JSON spec, cell and scanline
 * access, extremes that skip no-data, conversion between map points and cells, and bounds,
 * projection, metadata and indexed properties. setUp makes a fresh Workspace and a Memory
 * datasource aliased Test for each test, and tearDown destroys the workspace. Datasets are found
 * again by name. Creating a second dataset under a name already taken gives null.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatasetRasterTest
{
	private Workspace m_ws;
	private Datasource m_pds;

	@Before
	public void setUp()
	{
		m_ws = new Workspace();
		m_pds = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
	}

	@After
	public void tearDown()
	{
		m_ws.Destroy();
	}

	// The JSON that Test passes
	private DatasetRaster create(String strName, int nWidth, int nHeight)
	{
		// The spec is built without its braces, which the return line adds. The value type is
		// always Single and the block size 256 by 256.
		String str = String.format("\"Name\":\"%s\",\"ValueType\":\"%s\",\"Width\":%d,\"Height\":%d,\"BlockSize\":\"256 256\"",
				strName, "Single", nWidth, nHeight);
		return m_pds.CreateDatasetRaster("{" + str + "}");
	}

	@Test
	public void createsARasterFromTheSpecThatTestPasses()
	{
		DatasetRaster pdr = create("d1", 4, 3);
		pdr.SetNoDataValue(-1);
		assertEquals("Single", pdr.GetValueType());
		assertEquals(4, pdr.GetWidth());
		assertEquals(3, pdr.GetHeight());
		assertEquals(-1, pdr.GetNoDataValue(), 0);
		assertTrue(m_pds.GetDataset("d1") instanceof DatasetRaster);
		assertEquals("Test", pdr.GetDatasource().GetAlias());
		// A duplicate name and a zero width both make creation fail with null rather than an
		// exception.
		assertNull(create("d1", 4, 3));
		assertNull(create("d2", 0, 3));
	}

	@Test
	public void readsAndWritesCellsAndScanlines()
	{
		DatasetRaster pdr = create("d1", 3, 4);
		pdr.SetValue(2, 0, 7.5);
		assertEquals(7.5, pdr.GetValue(2, 0), 0);

		// nCount rows from row nRow
		Scanline sl = new Scanline("Single", 6);
		for (int i = 0; i < 6; i++)
		{
			sl.SetValue(i, i);
		}
		pdr.SetScanline(1, 2, sl);
		// Cell (1, 2) is column 1 of the second written row: index 3 + 1 = 4.
		assertEquals(4, pdr.GetValue(1, 2), 0);
		// Row 3 was never written, so it reads as the no-data value.
		assertEquals(pdr.GetNoDataValue(), pdr.GetValue(0, 3), 0);

		// The output starts with room for one value and ends up holding the 6 values of rows 0 and
		// 1.
		Scanline out = new Scanline("Single", 1);
		assertTrue(pdr.GetScanline(0, 2, out));
		assertEquals(6, out.GetValueCount());
		assertEquals(7.5, out.GetValue(2), 0);
		// Index 5 is column 2 of row 1, which was scanline value 2.
		assertEquals(2, out.GetValue(5), 0);
		// Rows 3 and 4 would run past the height of 4, so the read fails.
		assertFalse(pdr.GetScanline(3, 2, out));
		sl.Destroy();
		out.Destroy();
	}

	@Test
	public void leavesNoDataOutOfTheExtremes()
	{
		DatasetRaster pdr = create("d1", 2, 2);
		pdr.SetNoDataValue(-100);
		pdr.SetValue(0, 0, -100);
		pdr.SetValue(1, 0, 3);
		pdr.SetValue(0, 1, -2);
		pdr.SetValue(1, 1, 8);
		// CalcExtreme runs before GetMinValue and GetMaxValue. Cells equal to the no-data value
		// -100 are skipped, which leaves 3, -2 and 8.
		pdr.CalcExtreme();
		assertEquals(-2, pdr.GetMinValue(), 0);
		assertEquals(8, pdr.GetMaxValue(), 0);

		// none but no-data, which new cells are whatever value it takes
		pdr = create("d2", 2, 2);
		pdr.SetNoDataValue(-5);
		assertEquals(-5, pdr.GetValue(1, 1), 0);
		// With no valid cell, both extremes come back as the no-data value.
		pdr.CalcExtreme();
		assertEquals(-5, pdr.GetMinValue(), 0);
		assertEquals(-5, pdr.GetMaxValue(), 0);
	}

	@Test
	public void convertsBetweenPointsAndCells()
	{
		DatasetRaster pdr = create("d1", 10, 5);
		// Bounds of 100..120 by 20..25 over 10 by 5 cells make each cell two units wide and one
		// unit high.
		pdr.SetBounds(new Rectangle2D.Double(100, 20, 20, 5));
		// rows from the top
		assertEquals(new Point2D.Double(3, 1), pdr.PointToCell(new Point2D.Double(106.5, 23.2)));
		// CellToPoint gives the cell's centre: 100 + 3.5 * 2 = 107 and 25 - 1.5 = 23.5.
		assertEquals(new Point2D.Double(107, 23.5), pdr.CellToPoint(new Point2D.Double(3, 1)));
		// Points outside the bounds give cells outside the grid, with no clamping and no null: (99
		// - 100) / 2 = -0.5 floors to -1, and 25 - 19 = 6.
		assertEquals(new Point2D.Double(-1, 6), pdr.PointToCell(new Point2D.Double(99, 19)));
	}

	@Test
	public void keepsBoundsProjectionMetadataAndProperties()
	{
		DatasetRaster pdr = create("d1", 2, 2);
		Rectangle2D rc = new Rectangle2D.Double(105, 28, 6, 5);
		pdr.SetBounds(rc);
		pdr.SetProjection("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
		assertEquals(rc, pdr.GetBounds());
		assertEquals("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs", pdr.GetProjection().GetParams());
		// A raster created in memory has an empty JSON object as its metadata.
		assertEquals("{}", pdr.GetMetadata());

		// With no index, SetPropertyValue fills the first ColorTableItem. Index 1, one past the
		// end, appends a second item. Index 3 lies beyond the end and is refused.
		assertTrue(pdr.SetPropertyValue("ColorTableItem", "{\"Color\":\"RGBA(0,0,0,0)\"}"));
		assertTrue(pdr.SetPropertyValue("ColorTableItem", "{\"Color\":\"RGB(1,2,3)\"}", 1));
		assertFalse(pdr.SetPropertyValue("ColorTableItem", "x", 3));
		assertEquals(2, pdr.GetPropertyValueCount("ColorTableItem"));
		assertEquals("{\"Color\":\"RGB(1,2,3)\"}", pdr.GetPropertyValue("ColorTableItem", 1));
		// Reading past the last index gives null.
		assertNull(pdr.GetPropertyValue("ColorTableItem", 2));
	}

	@Test
	public void deletesDatasets()
	{
		create("d1", 2, 2);
		assertTrue(m_pds.DeleteDataset("d1"));
		// Deleting removes the dataset from both the count and the lookup by name. A second delete
		// of the same name returns false.
		assertEquals(0, m_pds.GetDatasetCount());
		assertNull(m_pds.GetDataset("d1"));
		assertFalse(m_pds.DeleteDataset("d1"));
	}
}
