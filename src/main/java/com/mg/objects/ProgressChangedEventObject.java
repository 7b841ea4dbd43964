/*
 * Progress event with JSON text and a cancel flag a listener can set; its fixed ID 102 selects
 * matching listeners.
 */
package com.mg.objects;

public class ProgressChangedEventObject extends MGEventObject
{
	private String m_strJson;
	/**
	 * Starts false, the default for a boolean field.
	 */
	private boolean m_bCancel;
	
	public ProgressChangedEventObject(Object source)
	{
		super(source);
	}

	public String GetJson()
	{
		return m_strJson;
	}
	
	public void SetCancel(boolean bCancel)
	{
		m_bCancel = bCancel;
	}
	
	public boolean IsCancel()
	{
		return m_bCancel;
	}
	
	@Override
	public int GetEventID()
	{
		return 102;
	}

}
