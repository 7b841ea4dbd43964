/*
 * Tests for Workspace, each starting from a fresh instance made in setUp and released by Destroy
 * in tearDown. They check that construction sets a non-zero handle and that datasources can be
 * created, opened, looked up, refused and closed. They also cover inserting and removing maps,
 * layouts and volumes, loading symbol files, and writing the workspace to XML and reading it back.
 */
package com.mg.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkspaceTest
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
	public void loadsEveryLibraryAndBinds() throws Exception
	{
		// The handle field is private, so it is read by reflection; a non-zero value shows
		// construction set it.
		Field field = Workspace.class.getDeclaredField("m_lHandle");
		field.setAccessible(true);
		assertNotEquals(0L, field.getLong(m_ws));
	}

	@Test
	public void createsOpensGetsAndClosesDatasources()
	{
		Datasource pds = m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
		// The dataset goes on the first datasource, so the later lookup by alias "Test" and then
		// index 0 must find "Line".
		pds.CreateDatasetVector("{\"Name\":\"Line\",\"Type\":\"Line\"}");
		m_ws.OpenDatasource("{\"Type\":\"Memory\",\"Alias\":\"Second\",\"Server\":\"\"}");
		assertEquals(2, m_ws.GetDatasourceCount());
		// Created and opened datasources share one list in insertion order, so the opened "Second"
		// sits at index 1.
		assertEquals("Second", m_ws.GetDatasource(1).GetAlias());
		assertEquals("Line", m_ws.GetDatasource("Test").GetDataset(0).GetName());
		assertTrue(m_ws.CloseDatasource("Test"));
		assertNull(m_ws.GetDatasource("Test"));
		assertEquals(1, m_ws.GetDatasourceCount());
	}

	@Test
	public void refusesADuplicateAliasAndAFileTypeItCanNotRead()
	{
		String str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
		m_ws.CreateDatasource(str);
		// A second create with the alias "Test" returns null instead of replacing the first
		// datasource.
		assertNull(m_ws.CreateDatasource(str));
		// Opening this Micaps path is expected to fail and give null.
		assertNull(m_ws.OpenDatasource("{\"Type\":\"Micaps\",\"Alias\":\"m\",\"Server\":\"../../Data/07121120.000\"}"));
		// created in memory, writing no file
		assertEquals("nc", m_ws.CreateDatasource("{\"Type\":\"netCDF\",\"Alias\":\"nc\",\"Server\":\"target/x.nc\"}").GetAlias());
		assertFalse(new File("target/x.nc").exists());
	}

	@Test
	public void insertsGetsAndRemovesMapsLayoutsAndVolumes()
	{
		Map pMap = new Map();
		pMap.SetName("b");
		// Index -1 appends "b"; inserting "a" at 0 then puts it ahead, so index 0 is "a".
		m_ws.InsertMap(pMap, -1);
		pMap = new Map();
		pMap.SetName("a");
		m_ws.InsertMap(pMap, 0);
		assertEquals("a", m_ws.GetMap(0).GetName());
		assertEquals("b", m_ws.GetMap("b").GetName());
		// Removing "a" by name moves "b" to index 0, and removing index 0 leaves no maps.
		assertTrue(m_ws.RemoveMap("a"));
		assertEquals("b", m_ws.GetMap(0).GetName());
		assertTrue(m_ws.RemoveMap(0));
		assertEquals(0, m_ws.GetMapCount());

		Layout pLayout = new Layout();
		pLayout.SetName("layout");
		m_ws.InsertLayout(pLayout, -1);
		assertEquals("layout", m_ws.GetLayout(0).GetName());
		assertTrue(m_ws.RemoveLayout("layout"));
		// The only layout was already removed by name, so removing index 0 returns false instead
		// of throwing.
		assertFalse(m_ws.RemoveLayout(0));

		Volume pVolume = Volume.CreateInstance("Volume", m_ws);
		pVolume.SetName("volume");
		m_ws.InsertVolume(pVolume, -1);
		assertEquals("volume", m_ws.GetVolume("volume").GetName());
		assertTrue(m_ws.RemoveVolume(0));
		assertNull(m_ws.GetVolume("volume"));
	}

	@Test
	public void loadsSymbolsThatCanBeRead() throws Exception
	{
		File file = File.createTempFile("symbol", ".svg");
		Files.write(file.toPath(), "<svg/>".getBytes());
		// The temp file's name without ".svg" is the dataset name looked up in the symbol
		// datasource.
		String strName = file.getName().replace(".svg", "");
		assertTrue(m_ws.LoadSymbol(file.getPath()));
		assertTrue(m_ws.LoadFillSymbol(file.getPath()));
		// A path that does not exist makes the load return false.
		assertFalse(m_ws.LoadLineSymbol(file.getPath() + ".missing"));
		// After both loads of the same file, the dataset under that name has the type
		// "FillSymbol".
		assertEquals("FillSymbol", m_ws.GetSymbolDatasource().GetDataset(strName).GetType());
		file.delete();
	}

	@Test
	public void roundTripsItsXml()
	{
		m_ws.CreateDatasource("{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}");
		Map pMap = new Map();
		pMap.SetName("test");
		m_ws.InsertMap(pMap, -1);
		String strXml = m_ws.ToXML();

		Workspace ws = new Workspace();
		assertTrue(ws.FromXML(strXml));
		assertEquals("Test", ws.GetDatasource(0).GetAlias());
		assertEquals("test", ws.GetMap(0).GetName());
		// Equal XML from both workspaces shows the read lost and reordered nothing.
		assertEquals(strXml, ws.ToXML());
		// An element left unclosed makes FromXML return false.
		assertFalse(ws.FromXML("<Workspace>"));
		// This second workspace is not covered by tearDown, so it is destroyed here.
		ws.Destroy();
	}
}
