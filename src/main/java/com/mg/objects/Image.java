package com.mg.objects;

/**
 * Native image handle; it is reached through Graphics.GetImage.
 */
public class Image
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/**
	 * 存储图片
	 * @param strPath 路径
	 */
	public native boolean Save(String strPath);	
}
