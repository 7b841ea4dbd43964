package com.mg.objects;

import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class WorkspaceTest
{
	@Test
	public void loadsEveryLibraryAndBinds() throws Exception
	{
		Workspace ws = new Workspace();
		Field field = Workspace.class.getDeclaredField("m_lHandle");
		field.setAccessible(true);
		assertNotEquals(0L, field.getLong(ws));
		ws.Destroy();
	}
}
