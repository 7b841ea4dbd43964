/*
 * Checks Projection objects taken from datasets in a Memory datasource: their parameters,
 * geographic flag and equality, forward and inverse projection, and in-place Transform of points,
 * arrays and rectangles. It also checks the lengths, areas and reprojection of geometries. LONGLAT
 * is geographic WGS84. LCC is a Lambert conformal conic on the Krassovsky ellipsoid in metres. An
 * empty parameter string gives a projection that is neither geographic nor able to project.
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

public class ProjectionTest
{
	// The projections that Test uses
	private static final String LONGLAT = "+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs";
	private static final String LCC = "+proj=lcc +ellps=krass +lon_0=110 +lat_1=30 +lat_2=60 +units=m +no_defs";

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

	// A projection as a dataset hands it out
	private Projection projection(String strName, String strParams)
	{
		// Each call creates a new Line dataset under the given name, so each name within a test is
		// distinct.
		Dataset pDataset = m_pds.CreateDatasetVector("{\"Name\":\"" + strName + "\",\"Type\":\"Line\"}");
		pDataset.SetProjection(strParams);
		return pDataset.GetProjection();
	}

	@Test
	public void describesAndProjectsPoints()
	{
		Projection projGeo = projection("geo", LONGLAT);
		Projection projLcc = projection("lcc", LCC);
		assertEquals(LCC, projLcc.GetParams());
		assertTrue(projGeo.IsGeographic());
		assertFalse(projLcc.IsGeographic());
		// Two projections built from the same parameter string are equal, even though they come
		// from different datasets.
		assertTrue(projLcc.equals(projection("lcc2", LCC)));
		assertFalse(projLcc.equals(projGeo));

		// on the central meridian, north of the equator
		Point2D pt = projLcc.Forward(110, 35);
		// On the central meridian, lon_0=110, x is 0 and y is over 3,000 km. Inverse brings the
		// point back to within 1e-9 degrees.
		assertEquals(0, pt.getX(), 1e-6);
		assertTrue(pt.getY() > 3e6);
		Point2D ptBack = projLcc.Inverse(pt.getX(), pt.getY());
		assertEquals(110, ptBack.getX(), 1e-9);
		assertEquals(35, ptBack.getY(), 1e-9);

		Projection projNone = projection("none", "");
		assertFalse(projNone.IsGeographic());
		// With no parameters, Forward gives null instead of a point.
		assertNull(projNone.Forward(110, 35));
	}

	@Test
	public void transformsPointsAndRectanglesInPlace()
	{
		Projection projGeo = projection("geo", LONGLAT);
		Projection projLcc = projection("lcc", LCC);
		Point2D pt = new Point2D.Double(120, 40);
		// Transform overwrites the point passed in and returns true. 120 E is 10 degrees east of
		// the central meridian, so x exceeds 800 km.
		assertTrue(Projection.Transform(projGeo, projLcc, pt));
		assertTrue(pt.getX() > 8e5);

		Point2D[] pts = {new Point2D.Double(110, 35), new Point2D.Double(120, 40)};
		assertTrue(Projection.Transform(projGeo, projLcc, pts));
		assertEquals(0, pts[0].getX(), 1e-6);
		// The array overload gives the same result as the single-point one.
		assertEquals(pt, pts[1]);

		// the bounds of the transformed edges: the bottom edge sags south in the middle
		Rectangle2D rc = new Rectangle2D.Double(100, 30, 20, 10);
		assertTrue(Projection.Transform(projGeo, projLcc, rc));
		// The left edge comes from the corner (100, 30), the bottom from (110, 30) on the central
		// meridian, and the top from the corner (120, 40).
		assertEquals(projLcc.Forward(100, 30).getX(), rc.getMinX(), 1e-6);
		assertEquals(projLcc.Forward(110, 30).getY(), rc.getMinY(), 1e-6);
		assertEquals(projLcc.Forward(120, 40).getY(), rc.getMaxY(), 1e-6);

		// Transforming to a projection without parameters fails and returns false.
		assertFalse(Projection.Transform(projGeo, projection("none", ""), new Point2D.Double(1, 1)));
	}

	@Test
	public void measuresAndReprojectsGeometries()
	{
		Projection projGeo = projection("geo", LONGLAT);
		Projection projLcc = projection("lcc", LCC);
		// one degree of latitude on the central meridian, about 110.9 km
		GeoLine pgl = new GeoLine(new Point2D[] {new Point2D.Double(110, 30), new Point2D.Double(110, 31)});
		Point2D pt0 = projLcc.Forward(110, 30), pt1 = projLcc.Forward(110, 31);
		// CalcLength works in the units of the projection given. For a line along the central
		// meridian, it equals the y difference, about 110.9 km.
		assertEquals(pt1.getY() - pt0.getY(), pgl.CalcLength(projLcc), 1e-6);
		assertEquals(110.9e3, pgl.CalcLength(projLcc), 0.5e3);

		Point2D[] pts = {new Point2D.Double(110, 30), new Point2D.Double(111, 30), new Point2D.Double(111, 31), new Point2D.Double(110, 31)};
		GeoRegion pgr = new GeoRegion(pts);
		double dArea = pgr.CalcArea(projLcc);
		// The one-degree cell is about 96.5 km wide at 30 N and 110.9 km tall. The area is checked
		// to within one percent, and the perimeter, 2 * (96.5 + 110.9) = 414.8 km, to within 2 km.
		assertEquals(96.5e3 * 110.9e3, dArea, 0.01 * dArea);
		assertEquals(2 * (96.5e3 + 110.9e3), pgr.CalcPerimeter(projLcc), 2e3);

		// Transform rewrites the line's points in LCC metres and updates its bounds too.
		pgl.Transform(projGeo, projLcc);
		assertEquals(pt1, pgl.GetPoint(0, 1));
		assertEquals(pt1.getY(), pgl.GetBounds().getMaxY(), 1e-6);
	}
}
