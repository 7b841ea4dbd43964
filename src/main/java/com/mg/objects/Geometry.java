package com.mg.objects;

import java.awt.geom.Rectangle2D;

/**
 * Base geometry wrapper; subclasses share the protected handle that native code fills in.
 */
public class Geometry
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	protected long m_lHandle;
	
	public Geometry()
	{
		m_lHandle = 0;
	}
	
	/**
	 * Wraps an existing native handle in a Java Geometry without going through a constructor.
	 */
	public static native Geometry FromHandle(long lHandle);
	
	/**根据类名称创建一个几何对象
	 * @param strName 类名称
	 * @param ws 工作空间
	 * @return 几何对象
	 */
	public static native Geometry CreateInstance(String strName, Workspace ws);
	
	/**获得几何体的类型
	 * @return 类型
	 */
	public native String GetType();
	
	/**克隆
	 */
	public native Geometry Clone();
	
	/**转换几何体的坐标
	 * @param projSrc：源投影
	 * @param projDst：目标投影
	 */
	public native void Transform(Projection projSrc, Projection projDst);
	
	/**
	 * 添加几何体附加参数
	 * @param strName 参数名称
	 * @param strValue 参数值
	 * @return 操作是否成功
	 */
	public native boolean AddPropertyValue(String strName, String strValue);
	
	/**
	 * 修改几何体附加参数的值
	 * @param strName 参数名称
	 * @param strValue 参数值
	 * @param nIndex 指定序号的参数 (0 - 第一个)
	 * @return 操作是否成功
	 */
	public native boolean SetPropertyValue(String strName, String strValue, int nIndex);
	
	/**
	 * 修改几何体附加参数的值
	 * @param strName 参数名称
	 * @param strValue 参数值
	 * @return 操作是否成功
	 */
	public boolean SetPropertyValue(String strName, String strValue)
	{
		// Targets index 0; GeoText overrides this two-argument form with its own native version.
		return SetPropertyValue(strName, strValue, 0);
	}

	/**
	 * 获取几何体附加参数的值
	 * @param strName 参数名称
	 * @param nIndex 指定序号的参数 (0 - 第一个)
	 * @return 参数值
	 */
	public native String GetPropertyValue(String strName, int nIndex);
	
	/**
	 * 获取几何体附加参数的值
	 * @param strName 参数名称
	 * @return 参数值
	 */
	public String GetPropertyValue(String strName)
	{
		// Reads the value at index 0, the first one stored under the name.
		return GetPropertyValue(strName, 0);
	}
	
	/**
	 * 移除几何体的指定附加参数
	 * @param strName 参数名称
	 * @param nIndex 指定序号的参数 (0 - 第一个)
	 * @return 操作是否成功
	 */
	public native boolean RemovePropertyValue(String strName, int nIndex);	
	
	/**设置几何对象的地理范围,此处设计与GeoRegion::SetBound不同.若是设置怪异且设置失败,外部程序员通常难以发现.
	 * @param rect 地理范围
	 */
	public native void SetBounds(Rectangle2D rect);
	
	/**获得几何对象的地理范围
	 */
	public native Rectangle2D GetBounds();
	
	/**  
	 * 将几何对象移动某个方向和距离到一个新的地理位置，常用于GeoSymbol快速拖动等。
	 * @param dx X方向移动地距离
	 * @param dy Y方向移动的距离
	 */
	public native void SetOrigin(double dx, double dy);

	/**   
	 * 转换为一般线对象
	 * @return 转换后的一般线对象，与原有几何对象无关。若无效，则返回空
	 */
	public native GeoLine ConvertToLine();
	
	/**  
	 * 转换为一般面对象
	 * @return 转换后的一般面对象，与原有几何对象无关。若无效，则返回空
	 */
	public native GeoRegion ConvertToRegion();
	
	/**计算包围盒,会自动获取包围盒
	 * @brief 计算完成后，获取几何对象范围等将返回最新的结果
	 */
	public native void ComputeBounds();
	
	/**
	 * Frees the native geometry; m_lHandle keeps its old value in Java afterwards.
	 */
	public native void Destroy();
	
	/**
	 * Exposes the raw native handle, for example for FromHandle; it is 0 when no native object is
	 * bound.
	 */
	public long GetHandle()
	{
		return m_lHandle;
	}

}
