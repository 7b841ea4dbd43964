/*
 * Drives a Map that setUp inserts at the end of a fresh Workspace. It checks the map's view and
 * scale limits, its layer groups, layers placed in groups, layer settings that round trip through
 * XML, and selection sets. A map starts with one layer group. Layers inserted without a group name
 * go to the last group, so where a layer lands depends on the order of group inserts. tearDown
 * destroys the workspace after each test.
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

public class MapTest
{
	private Workspace m_ws;
	private Map m_map;

	@Before
	public void setUp()
	{
		m_ws = new Workspace();
		m_map = new Map();
		m_ws.InsertMap(m_map, -1);
	}

	@After
	public void tearDown()
	{
		m_ws.Destroy();
	}

	private Layer layer(String strName)
	{
		// Each Line layer is made through CreateInstance in the shared workspace; only the name
		// differs.
		Layer pLayer = Layer.CreateInstance("Line", m_ws);
		pLayer.SetName(strName);
		return pLayer;
	}

	@Test
	public void keepsItsViewAndScales()
	{
		m_map.SetSize(200, 100);
		m_map.SetBounds(new Rectangle2D.Double(0, 0, 20, 10));
		// 200 pixels across 20 units, and 100 across 10, give a scale of 10.
		assertEquals(10, m_map.GetScale(), 1e-9);
		m_map.SetCenter(new Point2D.Double(50, 50));
		// SetCenter keeps the 20 by 10 extent and centres it on (50, 50).
		assertEquals(new Rectangle2D.Double(40, 45, 20, 10), m_map.GetBounds());

		m_map.SetMinScale(5);
		m_map.SetMaxScale(20);
		// Scales outside the limits of 5 to 20 are refused; the limits themselves are allowed.
		assertFalse(m_map.SetScale(4, new Point2D.Double(0, 0)));
		assertFalse(m_map.SetScale(21, new Point2D.Double(0, 0)));
		assertTrue(m_map.SetScale(20, new Point2D.Double(0, 0)));
		// At scale 20, the 200 by 100 view spans 10 by 5 units, centred on the point given, (0,
		// 0).
		assertEquals(new Rectangle2D.Double(-5, -2.5, 10, 5), m_map.GetBounds());
		assertEquals(20, m_map.GetScale(), 1e-9);
		// No fixed scales were set, so the array is empty rather than null.
		assertEquals(0, m_map.GetFixedScales().length);

		m_map.SetProjection("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
		assertTrue(m_map.GetProjection().IsGeographic());
		m_map.SetClipRegion("POLYGON((0 0,1 0,1 1,0 0))");
		// The clip region comes back as the same WKT string that was set.
		assertEquals("POLYGON((0 0,1 0,1 1,0 0))", m_map.GetClipRegion());
	}

	@Test
	public void insertsGetsAndRemovesLayerGroups()
	{
		assertEquals(1, m_map.GetLayerGroupCount());
		// Inserting top at index 0 pushes the default group to index 1. A second group named top
		// is refused with null.
		assertEquals("top", m_map.InsertLayerGroup("top", 0).GetName());
		assertNull(m_map.InsertLayerGroup("top", -1));
		assertEquals("top", m_map.GetLayerGroup(0).GetName());
		assertEquals("top", m_map.GetLayerGroup("top").GetName());
		// Removing top by name leaves a single group at index 0, so removing index 1 fails.
		// Removing index 0 then leaves no groups.
		assertTrue(m_map.RemoveLayerGroup("top"));
		assertFalse(m_map.RemoveLayerGroup(1));
		assertTrue(m_map.RemoveLayerGroup(0));
		assertEquals(0, m_map.GetLayerGroupCount());
	}

	@Test
	public void insertsGetsMovesAndRemovesLayers()
	{
		// b goes to the end and a to index 0 of the default group, giving a, b. top is then added
		// as the last group.
		m_map.InsertLayer(layer("b"), -1);
		m_map.InsertLayer(layer("a"), 0);
		m_map.InsertLayerGroup("top", -1);
		// a null group: the last one
		m_map.InsertLayer(layer("c"), -1);
		// d goes to index 0 of top, before c, so top holds d, c.
		m_map.InsertLayer(layer("d"), 0, "top");
		// Counts and indexes without a group span all groups in order (a, b, d, c), so index 2 is
		// d.
		assertEquals(4, m_map.GetLayerCount());
		assertEquals(2, m_map.GetLayerCount("top"));
		assertEquals("d", m_map.GetLayer(2).GetName());
		assertEquals("c", m_map.GetLayer(1, "top").GetName());
		assertEquals("top", m_map.GetLayer("c").GetLayerGroup().GetName());
		// A lookup limited to top misses a, which is in the default group.
		assertNull(m_map.GetLayer("a", "top"));

		// a then b, d, c through the groups; a moves to the end
		assertTrue(m_map.MoveLayer(0, 3));
		assertEquals("b", m_map.GetLayer(0).GetName());
		assertEquals("a", m_map.GetLayer(3).GetName());
		assertEquals("top", m_map.GetLayer("a").GetLayerGroup().GetName());
		// Index 4 is past the four layers.
		assertFalse(m_map.MoveLayer(0, 4));

		// Removing d leaves c, a in top, and removing index 0 of top drops c. Only b and a are
		// left, so index 2 is out of range.
		assertTrue(m_map.RemoveLayer("d"));
		assertTrue(m_map.RemoveLayer(0, "top"));
		assertFalse(m_map.RemoveLayer(2));
		assertEquals(2, m_map.GetLayerCount());
		assertNull(m_map.GetLayer("c"));
	}

	@Test
	public void layersKeepTheirSettingsAndRoundTripTheirXml()
	{
		Datasource pds = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
		Dataset pDataset = pds.CreateDatasetVector("{\"Name\":\"Line\",\"Type\":\"Line\"}");
		Layer pLayer = Layer.CreateInstance("VectorRange", m_ws);
		assertEquals("VectorRange", pLayer.GetType());
		// A layer not yet inserted into a map has no group.
		assertNull(pLayer.GetLayerGroup());
		pLayer.SetName("range");
		pLayer.SetDataset(pDataset);
		pLayer.SetVisible(false);
		pLayer.SetEditable(true);
		pLayer.SetSelectable(false);
		pLayer.SetMinScale(0.5);
		pLayer.SetMaxScale(8);
		// RangeExpression holds one value, while VectorRangeItem is a list that AddPropertyValue
		// extends.
		pLayer.SetPropertyValue("RangeExpression", "MGValue");
		pLayer.AddPropertyValue("VectorRangeItem", "{\"Value\":1}");
		pLayer.AddPropertyValue("VectorRangeItem", "{\"Value\":2}");
		assertEquals(2, pLayer.GetPropertyValueCount("VectorRangeItem"));

		Layer pCopy = Layer.CreateInstance("VectorRange", m_ws);
		// FromXML on a new layer of the same type restores its name, dataset, flags, scales and
		// properties.
		assertTrue(pCopy.FromXML(pLayer.ToXML()));
		assertEquals("range", pCopy.GetName());
		assertEquals("Line", pCopy.GetDataset().GetName());
		assertFalse(pCopy.IsVisible());
		assertTrue(pCopy.IsEditable());
		assertFalse(pCopy.IsSelectable());
		assertEquals(8, pCopy.GetMaxScale(), 0);
		assertEquals("{\"Value\":2}", pCopy.GetPropertyValue("VectorRangeItem", 1));
		// A second ToXML matches the first, so the round trip keeps everything that ToXML writes.
		assertEquals(pLayer.ToXML(), pCopy.ToXML());
		assertTrue(pCopy.RemovePropertyValue("VectorRangeItem", 0));
		assertEquals("{\"Value\":2}", pCopy.GetPropertyValue("VectorRangeItem"));
		// XML with another root element is refused.
		assertFalse(pCopy.FromXML("<Other/>"));
	}

	@Test
	public void layersKeepASelectionSetOverTheirDataset()
	{
		Datasource pds = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
		DatasetVector pdv = pds.CreateDatasetVector("{\"Name\":\"Point\",\"Type\":\"Point\"}");
		Recordset prs = pdv.Query(null, null);
		// The three points get IDs 1, 2 and 3 as they are added.
		for (int i = 0; i < 3; i++)
		{
			prs.AddNew(new GeoPoint(i, i));
			prs.Update();
		}
		Layer pLayer = Layer.CreateInstance("Point", m_ws);
		pLayer.SetDataset(pdv);
		// A new layer's selection set is empty rather than null.
		assertEquals(0, pLayer.GetSelectionSet().GetRecordCount());
		// The filter [ID]>=2 selects records 2 and 3, with the cursor on ID 2.
		pLayer.SetSelectionSet(pdv.Query("{\"Where\":\"[ID]>=2\"}", null));
		Recordset prsSelected = pLayer.GetSelectionSet();
		assertEquals(2, prsSelected.GetRecordCount());
		assertEquals(2, prsSelected.GetID());
		// The selected style comes back as the same string that was set.
		pLayer.SetSelectedStyle("{\"color\":\"RGB(255,0,0)\"}");
		assertEquals("{\"color\":\"RGB(255,0,0)\"}", pLayer.GetSelectedStyle());
	}
}
