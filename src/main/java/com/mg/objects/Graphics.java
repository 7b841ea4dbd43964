package com.mg.objects;

import java.awt.geom.Point2D;

/**
 * Drawing surface obtained from Map or Layout; it has no public constructor, so instances come
 * from those getters.
 */
public class Graphics
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	protected long m_lHandle;	

	/**   
	 * 一毫米对应的dpi对应值
	 * @param pt 要转换的值
	 */
	public static native void DotToMM(Point2D pt);
	
	/**
	 * Returns the rendered image, which can then be written out with Image.Save.
	 */
	public native Image GetImage();
	
	/**   
	 * 从设备坐标(dp Device pixel)到逻辑坐标(lp Logical pixel)的转换
	 * @param ptDP 要转换的值
	 */
	public native Point2D DPtoLP(Point2D ptDP);
	
	/**   
	 * 从逻辑坐标(lp Logical pixel)到设备坐标(dp Device pixel)的转换
	 * @param ptLP 要转换的值
	 */
	public native Point2D LPtoDP(Point2D ptLP);	
}
