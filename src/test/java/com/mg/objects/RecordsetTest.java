/*
 * Covers a Recordset over a Memory Region dataset that setUp creates with one Int16 field, Tag. It
 * checks adding fields and records, moving the cursor, editing and deleting, where and within
 * queries, and aggregate fields. fill adds three unit squares at x 0, 10 and 20, tagged 1, 2 and
 * 3, which get IDs 1, 2 and 3. Each record is added by AddNew, SetFieldValue and Update in that
 * order. A query spec that fails to parse gives null.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.codehaus.jettison.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RecordsetTest
{
	private Workspace m_ws;
	private DatasetVector m_pdv;

	@Before
	public void setUp()
	{
		m_ws = new Workspace();
		Datasource pds = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
		m_pdv = pds.CreateDatasetVector("{\"Name\":\"Region\",\"Type\":\"Region\"}");
		m_pdv.AddField("{\"Name\":\"Tag\",\"Type\":\"Int16\",\"ForeignName\":\"标记\"}");
	}

	@After
	public void tearDown()
	{
		m_ws.Destroy();
	}

	// A square with its lower left corner at (x, y), tagged
	private void add(Recordset prs, double x, double y, int nTag)
	{
		// The corners go counter-clockwise from (x, y).
		Point2D[] pts = {new Point2D.Double(x, y), new Point2D.Double(x + 1, y), new Point2D.Double(x + 1, y + 1), new Point2D.Double(x, y + 1)};
		assertTrue(prs.AddNew(new GeoRegion(pts)));
		assertTrue(prs.SetFieldValue("Tag", nTag));
		prs.Update();
	}

	private Recordset fill()
	{
		// The recordset that added the records is returned still open; callers destroy it or keep
		// using it.
		Recordset prs = m_pdv.Query(null, null);
		add(prs, 0, 0, 1);
		add(prs, 10, 0, 2);
		add(prs, 20, 0, 3);
		return prs;
	}

	@Test
	public void addsFieldsAndRecords() throws Exception
	{
		// GetFields returns a JSON array with Tag first, and its foreign name is kept.
		JSONArray ja = new JSONArray(m_pdv.GetFields());
		assertEquals("Tag", ja.getJSONObject(0).getString("Name"));
		assertEquals("Int16", ja.getJSONObject(0).getString("Type"));
		assertEquals("标记", ja.getJSONObject(0).getString("ForeignName"));
		// A second field named Tag is refused, even with another type.
		assertFalse(m_pdv.AddField("{\"Name\":\"Tag\",\"Type\":\"Int32\"}"));

		fill().Destroy();
		// An empty spec string works like null and returns all three records.
		Recordset prs = m_pdv.Query("", null);
		assertEquals(3, prs.GetRecordCount());
		assertEquals(1, prs.GetFieldValue("Tag"));
		assertTrue(prs.GetGeometry() instanceof GeoRegion);
		assertFalse(prs.SetFieldValue("Missing", 1));
		prs.Destroy();
	}

	@Test
	public void movesTheCursor()
	{
		Recordset prs = fill();
		assertTrue(prs.MoveFirst());
		assertFalse(prs.IsBOF());
		assertEquals(1, prs.GetID());
		// MovePrev from the first record fails and leaves the cursor before the start, with IsBOF
		// true. MoveNext from there goes back to ID 1.
		assertFalse(prs.MovePrev());
		assertTrue(prs.IsBOF());
		assertTrue(prs.MoveNext());
		assertEquals(1, prs.GetID());
		assertTrue(prs.MoveLast());
		assertEquals(3, prs.GetID());
		// MoveNext past the last record sets IsEOF.
		assertFalse(prs.MoveNext());
		assertTrue(prs.IsEOF());
		assertTrue(prs.Seek(2));
		assertEquals(2, prs.GetID());
		// a missing ID leaves the cursor where it was
		assertFalse(prs.Seek(9));
		assertEquals(2, prs.GetID());
		prs.Destroy();
	}

	@Test
	public void editsAndDeletesRecords()
	{
		Recordset prs = fill();
		prs.Seek(2);
		// Edit opens the current record for changes. Update stores them and returns the record's
		// ID, 2.
		assertTrue(prs.Edit());
		prs.SetFieldValue("Tag", 20);
		// The Region dataset accepts a point geometry and reads it back as a GeoPoint.
		assertTrue(prs.SetGeometry(new GeoPoint(1, 2)));
		assertEquals(2, prs.Update());
		Recordset prs2 = m_pdv.Query("{\"Where\":\"[ID]=2\"}", null);
		assertEquals(20, prs2.GetFieldValue("Tag"));
		assertTrue(prs2.GetGeometry() instanceof GeoPoint);

		// Delete moves the cursor on to the next record, ID 3.
		assertTrue(prs.Delete());
		assertEquals(3, prs.GetID());
		assertEquals(2, m_pdv.Query(null, null).GetRecordCount());
		// DeleteAll empties the dataset and leaves the cursor at the end.
		assertTrue(prs.DeleteAll());
		assertEquals(0, m_pdv.Query(null, null).GetRecordCount());
		assertTrue(prs.IsEOF());
	}

	@Test
	public void queriesWithWhereAndWithin()
	{
		fill().Destroy();
		// ID>0 with Tag<>2 keeps records 1 and 3.
		assertEquals(2, m_pdv.Query("{\"Where\":\"[ID]>0 AND [Tag]<>2\"}", null).GetRecordCount());
		// Parentheses, a lower-case and, and an ID without square brackets are all accepted.
		assertEquals(2, m_pdv.Query("{\"Where\":\"([Tag]=1 OR [Tag]=3) and ID>=1\"}", null).GetRecordCount());
		assertEquals(0, m_pdv.Query("{\"Where\":\"[Tag]>3\"}", null).GetRecordCount());

		// the point lies within the second square only
		Recordset prs = m_pdv.Query("{\"Where\":\"[ID]>0\",\"SpatialRel\":\"Within\"}", new GeoPoint(10.5, 0.5));
		// The square spanning 10..11 contains (10.5, 0.5), so there is one record, with Tag 2.
		assertEquals(1, prs.GetRecordCount());
		assertEquals(2, prs.GetFieldValue("Tag"));

		// An incomplete where clause and a spec that is not JSON both give null rather than an
		// empty recordset.
		assertNull(m_pdv.Query("{\"Where\":\"[Tag]>\"}", null));
		assertNull(m_pdv.Query("not json", null));
	}

	@Test
	public void answersAggregatesThroughANullField()
	{
		fill().Destroy();
		// With an aggregate in Fields, GetFieldValue(null) reads its single result: count 3 and
		// min 1.
		assertEquals(3, m_pdv.Query("{\"Fields\":\"count(Tag)\"}", null).GetFieldValue(null));
		assertEquals(1, m_pdv.Query("{\"Fields\":\"min(Tag)\"}", null).GetFieldValue(null));
		Recordset prs = m_pdv.Query("{\"Fields\":\"max(Tag)\",\"Where\":\"[Tag]<3\"}", null);
		// Only Tags 1 and 2 pass [Tag]<3, so the max is a value whose text parses to 2.0.
		assertEquals(2.0, Double.parseDouble(prs.GetFieldValue(null).toString()), 0);
		// No record matches [Tag]>3, so the max is null.
		assertNull(m_pdv.Query("{\"Fields\":\"max(Tag)\",\"Where\":\"[Tag]>3\"}", null).GetFieldValue(null));
	}
}
