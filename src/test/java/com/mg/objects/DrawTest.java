/*
 * Renders a map and a page layout to PNG files under target/draw, reads them back with ImageIO to
 * check their size and pixels, then checks device-to-logical conversions and volume settings.
 * setUp creates a Workspace for each test and tearDown destroys it; the Map and Layout are created
 * on their own. Draw runs before the graphics' image is saved; saving before Draw returns false.
 * Each saved file goes into its own folder named by System.nanoTime.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DrawTest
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

	@Test
	public void drawsAMapToAPngOfItsSizeAndBackground() throws Exception
	{
		Map pMap = new Map();
		pMap.SetSize(64, 48);
		pMap.SetBounds(new Rectangle2D.Double(100, 20, 32, 24));
		pMap.SetBackgroundStyle("{\"ForeColor\":\"RGB(10,20,30)\"}");
		assertFalse(pMap.GetGraphics().GetImage().Save("target/draw/none.png"));
		pMap.Draw();
		File file = new File("target/draw/" + System.nanoTime() + "/map.png");
		assertTrue(pMap.GetGraphics().GetImage().Save(file.getPath()));

		BufferedImage image = ImageIO.read(file);
		assertEquals(64, image.getWidth());
		assertEquals(48, image.getHeight());
		// The corner pixel is the background RGB(10,20,30) at full alpha: 0x0A, 0x14 and 0x1E.
		assertEquals(0xFF0A141E, image.getRGB(63, 47));

		Graphics g = pMap.GetGraphics();
		// 64 by 48 pixels over 32 by 24 units is two pixels per unit, with y flipped. Pixel (0, 0)
		// is the top left at x 100 and y 20 + 24 = 44. Pixel (32, 24) is 100 + 16 and 44 - 12.
		assertEquals(new Point2D.Double(100, 44), g.DPtoLP(new Point2D.Double(0, 0)));
		assertEquals(new Point2D.Double(116, 32), g.DPtoLP(new Point2D.Double(32, 24)));
		// (132, 20) is the bottom right corner of the bounds, which maps to the far pixel corner.
		assertEquals(new Point2D.Double(64, 48), g.LPtoDP(new Point2D.Double(132, 20)));
	}

	@Test
	public void laysOutPageElementsAndDrawsAtTheDotsPerMillimetreOfDotToMM() throws Exception
	{
		// as Test lays out its map
		Point2D ptViewport = new Point2D.Double(1024, 768);
		// DotToMM changes the point in place at 96 dots per inch: 1024 * 25.4 / 96 ≈ 270.9 mm.
		Graphics.DotToMM(ptViewport);
		assertEquals(1024 * 25.4 / 96, ptViewport.getX(), 1e-9);
		// The negative height makes y run down from 0 to minus the page height, in millimetres.
		Rectangle2D rc = new Rectangle2D.Double(0, 0, ptViewport.getX(), -ptViewport.getY());
		Layout pLayout = new Layout();
		pLayout.SetName("test");
		pLayout.SetBounds(rc);
		assertEquals(rc, pLayout.GetBounds());

		// The layout holds its own datasource, and its first dataset keeps the page elements as
		// records.
		DatasetVector pdv = (DatasetVector)pLayout.GetDatasource().GetDataset(0);
		Recordset prs = pdv.Query(null, null);
		Geometry pg = Geometry.CreateInstance("GeoMap", m_ws);
		pg.SetBounds(rc);
		// Each element is added as a record by AddNew followed by Update.
		prs.AddNew(pg);
		prs.Update();
		pg = Geometry.CreateInstance("GeoLegend", m_ws);
		prs.AddNew(pg);
		prs.Update();
		// the record keeps the geometry itself: items added afterwards show in it
		pg.AddPropertyValue("LegendItem", "{\"Type\":\"Region\"}");
		prs.AddNew(new GeoText("测试"));
		prs.Update();
		prs = pdv.Query(null, null);
		assertEquals(3, prs.GetRecordCount());
		// Seek goes by record ID, so 2 is the legend, the second element added.
		assertTrue(prs.Seek(2));
		assertEquals("{\"Type\":\"Region\"}", prs.GetGeometry().GetPropertyValue("LegendItem"));

		pLayout.Draw();
		File file = new File("target/draw/" + System.nanoTime() + "/layout.png");
		assertTrue(pLayout.GetGraphics().GetImage().Save(file.getPath()));
		BufferedImage image = ImageIO.read(file);
		// The image comes back at 1024 by 768, the pixel size before conversion to millimetres.
		assertEquals(1024, image.getWidth());
		assertEquals(768, image.getHeight());
		assertEquals(0xFFFFFFFF, image.getRGB(0, 0));
		// millimetres, y running down from 0
		Point2D pt = pLayout.GetGraphics().DPtoLP(new Point2D.Double(96, 96));
		// 96 pixels is one inch, 25.4 mm, and y is negative because the page runs downward.
		assertEquals(25.4, pt.getX(), 1e-9);
		assertEquals(-25.4, pt.getY(), 1e-9);
	}

	@Test
	public void volumesKeepTheirExtentAndUpdateTheActualOne()
	{
		Volume pVolume = Volume.CreateInstance("Volume", m_ws);
		pVolume.SetName("v");
		// A new volume defaults to a geographic projection.
		assertTrue(pVolume.GetProjection().IsGeographic());
		Rectangle2D rc = new Rectangle2D.Double(110, 30, 5, 4);
		pVolume.SetBounds(rc);
		pVolume.SetMinZ(0);
		pVolume.SetMaxZ(12000);
		pVolume.SetSize(50, 40, 24);
		assertEquals(24, pVolume.GetSize()[2]);
		// The actual Z range reads 0 until Update fills in the one that was set.
		assertEquals(0, pVolume.GetActualMaxZ(), 0);
		pVolume.Update();
		assertEquals(rc, pVolume.GetActualBounds());
		assertEquals(12000, pVolume.GetActualMaxZ(), 0);
		assertEquals(0, pVolume.GetActualMinZ(), 0);

		pVolume.AddPropertyValue("Level", "500");
		// Index 1 is one past the last Level value, so SetPropertyValue appends there.
		pVolume.SetPropertyValue("Level", "850", 1);
		assertEquals(2, pVolume.GetPropertyValueCount("Level"));
		assertEquals("850", pVolume.GetPropertyValue("Level", 1));
	}
}
