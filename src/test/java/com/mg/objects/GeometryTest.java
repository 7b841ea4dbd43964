/*
 * Builds points, lines, regions, texts, legends and ellipses and checks their parts, points,
 * bounds, properties, conversions and cloning. Most are standalone objects. Those made by
 * Geometry.CreateInstance use the Workspace that setUp creates for each test and tearDown
 * destroys. The points helper turns a flat list of x, y pairs into the point array that the
 * GeoLine and GeoRegion constructors take.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GeometryTest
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

	private static Point2D[] points(double... xy)
	{
		// The length is halved with integer division, so an odd trailing value is dropped.
		Point2D[] pts = new Point2D[xy.length / 2];
		for (int i = 0; i < pts.length; i++)
		{
			pts[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
		}
		return pts;
	}

	@Test
	public void buildsPointsLinesAndRegionsAndReadsThemBack()
	{
		GeoLine pgl = new GeoLine(points(0, 0, 1, 2, 3, 4));
		assertEquals("GeoLine", pgl.GetType());
		assertEquals(1, pgl.GetSubCount());
		assertEquals(3, pgl.GetPointCount(0));
		assertEquals(new Point2D.Double(3, 4), pgl.GetPoint(0, 2));
		// A line built from one array has a single part, so part 2 does not exist and gives null.
		assertNull(pgl.GetPoint(2, 0));

		GeoRegion pgr = new GeoRegion(points(0, 0, 2, 0, 2, 2, 0, 2));
		// The ring keeps the four points as given, with no closing repeat.
		assertEquals(4, pgr.GetPointCount(0));
		assertEquals(new Point2D.Double(2, 2), pgr.GetPoint(0, 2));
		assertEquals(0, pgr.GetShell(0));

		GeoPoint pgp = new GeoPoint(116.44, 40.2);
		pgp.SetPoint(new Point2D.Double(115, 40));
		assertEquals(new Point2D.Double(115, 40), pgp.GetPoint());
		assertEquals("GeoText", new GeoText("测试").GetType());
	}

	@Test
	public void keepsNamedPropertiesAndGeoTextChangesTheLastValue()
	{
		// For a legend, SetPropertyValue and GetPropertyValue without an index work on index 0. So
		// a, b becomes c, b, and removing index 0 leaves b.
		Geometry pg = Geometry.CreateInstance("GeoLegend", m_ws);
		pg.AddPropertyValue("LegendItem", "a");
		pg.AddPropertyValue("LegendItem", "b");
		assertTrue(pg.SetPropertyValue("LegendItem", "c"));
		assertEquals("c", pg.GetPropertyValue("LegendItem"));
		assertEquals("b", pg.GetPropertyValue("LegendItem", 1));
		assertTrue(pg.RemovePropertyValue("LegendItem", 0));
		assertEquals("b", pg.GetPropertyValue("LegendItem"));

		// GeoText's SetPropertyValue without an index changes the last value instead: first,
		// second becomes first, last.
		GeoText pGeoText = new GeoText("测试");
		pGeoText.SetPropertyValue("TextStyle", "first");
		pGeoText.AddPropertyValue("TextStyle", "second");
		pGeoText.SetPropertyValue("TextStyle", "last");
		assertEquals("first", pGeoText.GetPropertyValue("TextStyle", 0));
		assertEquals("last", pGeoText.GetPropertyValue("TextStyle", 1));
	}

	@Test
	public void computesSetsAndMovesBounds()
	{
		GeoLine pgl = new GeoLine(points(1, 1, 3, 4));
		// SetBounds stores the rectangle as given, even with a negative height, until
		// ComputeBounds replaces it with the extent of the points, 1..3 by 1..4.
		pgl.SetBounds(new Rectangle2D.Double(0, 0, 10, -10));
		assertEquals(new Rectangle2D.Double(0, 0, 10, -10), pgl.GetBounds());
		pgl.ComputeBounds();
		assertEquals(new Rectangle2D.Double(1, 1, 2, 3), pgl.GetBounds());
		// Here SetOrigin shifts every point by (10, -1): (3, 4) becomes (13, 3), and the bounds
		// then start at (11, 0).
		pgl.SetOrigin(10, -1);
		assertEquals(new Point2D.Double(13, 3), pgl.GetPoint(0, 1));
		assertEquals(new Rectangle2D.Double(11, 0, 2, 3), pgl.GetBounds());
	}

	@Test
	public void turnsAnEllipseIntoALineAndARegion()
	{
		Geometry pg = Geometry.CreateInstance("GeoEllipse", m_ws);
		assertEquals("GeoEllipse", pg.GetType());
		// The ellipse is centred on the origin with radii 2 and 1. Interpolation sets how many
		// points its outline gets.
		pg.SetOrigin(10, 20);
		pg.SetPropertyValue("rx", "2.000000");
		pg.SetPropertyValue("ry", "1.000000");
		pg.SetPropertyValue("Interpolation", "12");
		GeoLine pgl = pg.ConvertToLine();
		// Of the 12 points, the first is at angle zero, (10 + 2, 20), and the last repeats it to
		// close the ring.
		assertEquals(12, pgl.GetPointCount(0));
		assertEquals(new Point2D.Double(12, 20), pgl.GetPoint(0, 0));
		assertEquals(pgl.GetPoint(0, 0), pgl.GetPoint(0, 11));
		for (int i = 0; i < 12; i++)
		{
			Point2D pt = pgl.GetPoint(0, i);
			// Each point satisfies ((x - 10) / 2)^2 + (y - 20)^2 = 1.
			assertEquals(1, Math.pow((pt.getX() - 10) / 2, 2) + Math.pow(pt.getY() - 20, 2), 1e-9);
		}
		pgl.ComputeBounds();
		assertEquals(12, pgl.GetBounds().getMaxX(), 1e-9);

		GeoRegion pgr = pgl.ConvertToRegion();
		// Converting on to a region keeps all 12 points.
		assertEquals(12, pgr.GetPointCount(0));
		// a region's ring comes back closed as a line
		GeoLine pgl2 = new GeoRegion(points(0, 0, 1, 0, 1, 1)).ConvertToLine();
		assertEquals(4, pgl2.GetPointCount(0));
		// A point has no line form, so ConvertToLine gives null.
		assertNull(new GeoPoint(1, 1).ConvertToLine());
	}

	@Test
	public void clonesAndGivesTheWrapperOfTheRightClassBack()
	{
		GeoRegion pgr = new GeoRegion(points(0, 0, 2, 0, 2, 2));
		// Clone makes a separate copy. Moving the clone leaves the original's first point at (0,
		// 0), and the clone keeps the GeoRegion class.
		Geometry pClone = pgr.Clone();
		pClone.SetOrigin(5, 5);
		assertEquals(new Point2D.Double(0, 0), pgr.GetPoint(0, 0));
		assertTrue(pClone instanceof GeoRegion);

		// FromHandle wraps a handle in the class that matches its geometry type, with the same
		// handle.
		Geometry pg = Geometry.FromHandle(pgr.GetHandle());
		assertTrue(pg instanceof GeoRegion);
		assertEquals(pgr.GetHandle(), pg.GetHandle());
		assertNotNull(Geometry.FromHandle(Geometry.CreateInstance("GeoMap", m_ws).GetHandle()));
		// After Destroy, the handle no longer resolves and the destroyed wrapper reports zero
		// parts.
		pgr.Destroy();
		assertNull(Geometry.FromHandle(pgr.GetHandle()));
		assertEquals(0, pgr.GetSubCount());
	}
}
