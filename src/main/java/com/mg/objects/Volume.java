package com.mg.objects;

import java.awt.geom.Rectangle2D;

/**
 * Volume wrapper made through CreateInstance by class name; width, height and depth are division
 * counts along longitude, latitude and elevation.
 */
public class Volume
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/**
	 * 创建一个体
	 * @param strName 体名称
	 * @param ws 工作空间
	 * @return 体
	 */
	public static native Volume CreateInstance(String strName, Workspace ws);
		
	/**
	 * @param strName 体的名称
	 */
	public native void SetName(String strName);
	
	/**
	 * @return 体的名称
	 */
	public native String GetName();
		
	/**
	 * @return 体的投影
	 */
	public native Projection GetProjection();
	
	/**
	 * @return 体的实际的地理范围
	 */
	public native Rectangle2D GetActualBounds();
	
	/**
	 * @return 体的实际的最小高程
	 */
	public native double GetActualMinZ();
	
	/**
	 * @return 体的实际的最大高程
	 */
	public native double GetActualMaxZ();
	
	/**
	 * @param bounds 指定的地理范围
	 */
	public native void SetBounds(Rectangle2D bounds);
	
	/**
	 * @param dValue 指定的最小高程
	 */
	public native void SetMinZ(double dValue);
	
	/**
	 * @param dValue 指定的最大高程
	 */
	public native void SetMaxZ(double dValue);
	
	/**
	 * @return 体指定的最小高程
	 */
	public native double GetMinZ();
	
	/**
	 * @return 体指定的最大高程
	 */
	public native double GetMaxZ();
		
	/**设置体的尺寸
	 * @param nWidth 指定的宽度（经度分割数）
	 * @param nHeight 指定的高度（纬度分割数）
	 * @param nDepth 指定的厚度（高程分割数）
	 */
	public native void SetSize(int nWidth, int nHeight, int nDepth);
	
	/**
	 * @return 体的尺寸信息
	 */
	public native int[] GetSize();
	
	/**
	 * 更新体的近似图。
	 */
	public native void Update();
	
	/**
	 * 添加附加参数
	 * @param strName 附加参数名称
	 * @param strValue 附加参数值
	 * @return 操作是否成功
	 */
	public native boolean AddPropertyValue(String strName, String strValue);
	
	/**获取附加参数的个数
	 * @param strName：附加参数名称
	 * @return 附加参数的个数
	 */
	public native int GetPropertyValueCount(String strName);

	/**修改附加参数的值
	 * @param strName：附加参数名称
	 * @param strValue：新的附加参数的值
	 * @param nIndex：指定序号的附加参数（0：第一个）
	 * @return 操作是否成功 
	 */
	public native boolean SetPropertyValue(String strName, String strValue, int nIndex);
	
	/**修改附加参数的值(修改第一个的值)
	 * @param strName：附加参数名称
	 * @param strValue：新的附加参数的值
	 * @return 操作是否成功 
	 */
	public boolean SetPropertyValue(String strName, String strValue)
	{
		// Index 0 targets the first value stored under the name.
		return SetPropertyValue(strName, strValue, 0);
	}
	
	/**获取附加参数的值
	 * @param strName：附加参数名称
	 * @param nIndex：指定序号的附加参数（0：第一个）
	 * @return 附加参数的值
	 */
	public native String GetPropertyValue(String strName, int nIndex);
	
	/** 获取附加参数的值(获取第一个值)
	 * @param strName：附加参数名称
	 * @return 附加参数的值
	 */
	public String GetPropertyValue(String strName)
	{
		// Reads the value at index 0.
		return GetPropertyValue(strName, 0);
	}
}
