package com.mg.objects;

import java.awt.geom.Rectangle2D;

/**
 * Layout wrapper; the constructor creates the native object immediately.
 */
public class Layout
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle;
	
	public Layout()
	{
		// The handle is reset before Init so the native side starts from 0.
		m_lHandle	= 0;
		Init();
	}
	
	private native void Init();
	
	/**获取制图数据源
	 * 
	 * @return 数据源对象
	 */
	public native Datasource GetDatasource();

	/**设置背景样式
	 * 
	 * @param strStyle 背景样式
	 */
	public native void SetBackgroundStyle(String strStyle); 
	
	/**设置布局名称
	 * 
	 * @param strName 布局名称
	 */
	public native void SetName(String strName); 
	
	/**获取布局名称
	 * 
	 * @return 布局名称
	 */
	public native String GetName();
	
	/**绘制布局
	 * 
	 */
	public native void Draw();

	/**获取绘图数据
	 * 
	 * @return 绘图图面对象
	 */
	public native Graphics GetGraphics();
	
	/**设置地图的地理显示范围,此处设计与GeoRegion::SetBound不同.若是设置怪异且设置失败,外部程序员通常难以发现.
	 * 
	 * @param bounds 地图的地理显示范围
	 */
	public native void SetBounds(Rectangle2D bounds);
	
	/**获取地图的地理显示范围
	 * 
	 * @return 地图的地理显示范围
	 */
	public native Rectangle2D GetBounds();
	
	/**
	 * Raw native handle; it is 0 if Init did not bind one.
	 */
	public long GetHandle()
	{
		return m_lHandle;
	}
	
}
