package com.mg.objects;

/**
 * Read-only view of a map's layer group; it exposes only its name.
 */
public class LayerGroup
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/**
	 * @return 图层组名称
	 */
	public native String GetName();
}
