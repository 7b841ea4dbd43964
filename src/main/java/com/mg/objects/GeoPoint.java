/*
 * Point geometry: the coordinate constructor passes x and y to native Init; SetPoint and GetPoint
 * then move or read the position.
 */
package com.mg.objects;

import java.awt.geom.Point2D;

public class GeoPoint extends Geometry
{
	/**
	 * Calls no Init, so no coordinates are set here.
	 */
	public GeoPoint()
	{
		
	}
	
	public GeoPoint(double x, double y)
	{	
		Init(x, y);
	}	
	
	/**设置点位置
	 * @param pt：位置
	 */
	public native void SetPoint(Point2D pt);
	
	/** 获取点位置
	 * @return 位置
	 */
	public native Point2D GetPoint();
	
	private native void Init(double x, double y);
	
}
