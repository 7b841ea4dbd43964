/*
 * Tests Analyst instances created by name from a workspace. The first test covers property values,
 * reading its own XML back, locking, and calls made after Destroy. The other two tests attach
 * Recorder listeners, which keep each progress JSON delivered to them and set cancel once a chosen
 * Percent appears. They check which listeners are called, the number of reports and their first
 * and last Percent, and that a cancel makes Execute return false.
 */
package com.mg.objects.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mg.objects.Analyst;
import com.mg.objects.MGEventListener;
import com.mg.objects.MGEventObject;
import com.mg.objects.ProgressChangedEventObject;
import com.mg.objects.Workspace;

public class AnalystTest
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

	// Keeps the reports of one event ID, and cancels at a percentage
	private static class Recorder implements MGEventListener
	{
		/**
		 * Listeners are registered under this ID; in the test only the Recorder with ID 102
		 * receives reports, and the one with 7 gets none.
		 */
		private final int m_nEventID;
		/**
		 * A value of -1 never matches a Percent from 0 to 100, so such a Recorder never cancels.
		 */
		private final int m_nCancelAt;
		/**
		 * Package-visible so the tests can read the reports in the order they arrived.
		 */
		final List<String> m_listJson = new ArrayList<String>();

		Recorder(int nEventID, int nCancelAt)
		{
			m_nEventID = nEventID;
			m_nCancelAt = nCancelAt;
		}

		@Override
		public int GetEventID()
		{
			return m_nEventID;
		}

		@Override
		public void Fire(MGEventObject eo)
		{
			// The cast holds only while every event reaching this listener is a progress event;
			// any other kind would throw ClassCastException.
			ProgressChangedEventObject pceo = (ProgressChangedEventObject)eo;
			m_listJson.add(pceo.GetJson());
			// Compares the JSON text rather than parsing it.
			if (pceo.GetJson().contains("\"Percent\":" + m_nCancelAt))
				pceo.SetCancel(true);
		}
	}

	@Test
	public void keepsPropertiesAndRoundTripsItsXml()
	{
		// as TestShell sets up its Polygonizer
		Analyst pAnalyst = Analyst.CreateInstance("Polygonizer", m_ws);
		pAnalyst.AddPropertyValue("Input", "{\"Datasource\":\"T_Contour\",\"Dataset\":\"T_Contour\"}");
		pAnalyst.AddPropertyValue("Input", "{\"Datasource\":\"T_ValidBorder\",\"Dataset\":\"T_ValidBorder\"}");
		pAnalyst.SetPropertyValue("Output", "{\"Datasource\":\"Test\",\"Dataset\":\"T_FilledContour\"}");
		// Index 0 replaces the first of the two Input values; reading Input without an index then
		// gives "first", and index 1 keeps the second value.
		assertTrue(pAnalyst.SetPropertyValue("Input", "first", 0));
		String strXml = pAnalyst.ToXML();
		assertTrue(pAnalyst.FromXML(strXml));
		assertEquals(strXml, pAnalyst.ToXML());
		assertEquals("first", pAnalyst.GetPropertyValue("Input"));
		assertEquals("{\"Datasource\":\"T_ValidBorder\",\"Dataset\":\"T_ValidBorder\"}", pAnalyst.GetPropertyValue("Input", 1));

		Analyst pOther = Analyst.CreateInstance("Polygonizer", m_ws);
		assertTrue(pOther.FromXML(strXml));
		assertEquals("first", pOther.GetPropertyValue("Input"));
		// XML whose root is not an analyst's is refused.
		assertFalse(pOther.FromXML("<Layer/>"));

		// Locking again with the same key "a" succeeds, while "b" is refused as long as "a" holds
		// the lock.
		assertTrue(pAnalyst.Lock("a"));
		assertTrue(pAnalyst.Lock("a"));
		assertFalse(pAnalyst.Lock("b"));
		pAnalyst.Destroy();
		// calls after Destroy find nothing
		assertNull(pAnalyst.GetPropertyValue("Output"));
		assertFalse(pAnalyst.Execute());
	}

	@Test
	public void reportsProgressToTheListenersOfItsEventID() throws Exception
	{
		Analyst pAnalyst = Analyst.CreateInstance("IDW", m_ws);
		Recorder recorder = new Recorder(102, -1);
		Recorder other = new Recorder(7, -1);
		pAnalyst.AddListener(recorder);
		pAnalyst.AddListener(other);
		pAnalyst.AddListener(new ProgressChangedEventListener());

		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output is captured so the printing listener's lines can be checked; the finally block
		// restores System.out even when Execute fails.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			assertTrue(pAnalyst.Execute());
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(0, other.m_listJson.size());
		// Eleven reports in all, from Percent 0 in the first to 100 in the last.
		assertEquals(11, recorder.m_listJson.size());
		JSONObject jsonFirst = new JSONObject(recorder.m_listJson.get(0));
		assertEquals("IDW", jsonFirst.getString("Name"));
		assertEquals(0, jsonFirst.getInt("Percent"));
		assertEquals(100, new JSONObject(recorder.m_listJson.get(10)).getInt("Percent"));
		// the program's listener printed each report
		String[] strLines = bytes.toString("UTF-8").trim().split("\\R");
		assertEquals(recorder.m_listJson, Arrays.asList(strLines));
	}

	@Test
	public void stopsWhenAListenerCancels()
	{
		Analyst pAnalyst = Analyst.CreateInstance("Slope", m_ws);
		Recorder recorder = new Recorder(102, 30);
		pAnalyst.AddListener(recorder);
		// Execute returns false once the listener cancels at Percent 30, with four reports
		// recorded.
		assertFalse(pAnalyst.Execute());
		assertEquals(4, recorder.m_listJson.size());
	}
}
