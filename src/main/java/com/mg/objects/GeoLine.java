package com.mg.objects;

import java.awt.geom.Point2D;

/**
 * Line geometry with one or more sub-lines; points are addressed by sub-line index, then point
 * index.
 */
public class GeoLine extends Geometry
{	
	/**
	 * Leaves the handle at 0 without native initialisation, so native code is expected to fill it
	 * in.
	 */
	protected GeoLine()
	{
		m_lHandle = 0;
	}
	
	public GeoLine(Point2D[] pts)
	{
		m_lHandle = 0;		
		// m_lHandle is set to 0 first so Init starts from an empty handle.
		Init(pts);
	}
	
	private native void Init(Point2D[] pts);
	
	/**
	 * @return 串数量
	 */
	public native int GetSubCount();
	
	/**获取指定串中点的数量
	 * @param nSub：指定的串索引
	 * @return 点数量
	 */
	public native int GetPointCount(int nSub);
	
	/**获取指定串中的指定片段的指定点
	 * @param nSub：指定的串索引
	 * @param nIndex：点索引
	 * @return 点
	 */
	public native Point2D GetPoint(int nSub, int nIndex);
	
	/**根据某直角坐标系统投影信息计算几何体在该坐标系下的长度
	 * @param proj：投影信息
	 * @return 长度
	 */
	public native double CalcLength(Projection proj);	
		
}
