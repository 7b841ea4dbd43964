package com.mg.objects;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Projection wrapper; m_bAutoDestroy marks instances built from parameters as opposed to those
 * from the default constructor.
 */
public class Projection
{
	protected long m_lHandle;
	// 控制销毁时机. 默认构造参构造的对象不销毁  
	protected boolean m_bAutoDestroy;
	
	/**
	 * Default-constructed projections have handle 0 and the auto-destroy flag false.
	 */
	protected Projection()
	{
		m_lHandle = 0;
		m_bAutoDestroy = false;
	}
	
	/**
	 * Package-private: only classes in com.mg.objects can build a projection from a parameter
	 * string.
	 */
	Projection(String strParam)
	{	
		Init(strParam);
		// Set after Init so the flag marks projections created from parameters.
		m_bAutoDestroy = true;
	}
	
	private native void Init(String strParam);
	
	/**
	 * Releases the native projection.
	 */
	public native void Destroy();
	
	/** 判断两个投影是否相等
	 * @param proj 投影
	 * @return true-相等   false-不相等
	 */
	public native boolean equals(Projection proj);
	
	/** 获取投影参数
	 * @return XML(少数几个投影是PROJ格式)
	 */
	public native String GetParams();
	
	/**
	 * Reports whether the projection is geographic, meaning longitude and latitude rather than
	 * projected coordinates.
	 */
	public native boolean IsGeographic();
	
	/**
	 * Projects longitude and latitude into this projection's coordinates; Inverse goes back.
	 */
	public native Point2D Forward(double dLon, double dLat);
	
	/**   将点从逻辑坐标转换为地理坐标
	 * 
	 * @param dX 点的X坐标
	 * @param dY 点的Y坐标
	 * @return  转换后的点
	 */
	public native Point2D Inverse(double dX, double dY);
	
	/**
	 * 逻辑坐标转换
	 * @param from 原投影坐标系
	 * @param to 目标投影坐标系
	 * @param pt 需转换的参数
	 * @return 操作是否成功
	 */
	public static native boolean Transform(Projection from, Projection to, Point2D pt);
	
	/**
	 * 逻辑坐标转换
	 * @param from 原投影坐标系
	 * @param to 目标投影坐标系
	 * @param points 需转换的参数
	 * @return 操作是否成功
	 */
	public static native boolean Transform(Projection from, Projection to, Point2D[] points);
	
	/**
	 * 逻辑坐标转换
	 * @param from 原投影坐标系
	 * @param to 目标投影坐标系
	 * @param rect 需转换的参数
	 * @return 操作是否成功
	 */
	public static native boolean Transform(Projection from, Projection to, Rectangle2D rect);
	
}
