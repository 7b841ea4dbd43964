/*
 * Polygon geometry built from a point array through native Init; point access is by sub-part nSub,
 * then point index inside it, and GetShell also takes a sub-part index.
 */
package com.mg.objects;

import java.awt.geom.Point2D;

public class GeoRegion extends Geometry
{		
	/**
	 * Skips Init, so only the Geometry constructor runs.
	 */
	public GeoRegion()
	{
		
	}
	
	public GeoRegion(Point2D[] pts)
	{			
		Init(pts);
	}	
	
	private native void Init(Point2D[] pts);

	public native int GetSubCount();
	
	public native int GetPointCount(int nSub);
	
	public native Point2D GetPoint(int nSub, int nIndex);
	
	public native int GetShell(int nSub);
	
	/**
	 * 根据某直角坐标系统投影信息计算几何体在该坐标系下的周长
	 * @param proj 投影信息
	 * @return 周长
	 */
	public native double CalcPerimeter(Projection proj);
	
	/**根据某直角坐标系统投影信息计算几何体在该坐标系下的面积
	 * @param proj 投影信息
	 * @return 面积
	 */
	public native double CalcArea(Projection proj);
}
