package com.mg.objects;

import java.awt.geom.Point2D;

/**
 * Raster dataset addressed by column and row; cell values are read and written as double whatever
 * the stored value type is.
 */
public class DatasetRaster extends Dataset
{		
	/// <summary>
    /// 获取栅格数值类型
    /// </summary>
	/// <returns>栅格数值类型名称</returns>
	public native String GetValueType();
	
	/// <summary>
    /// 获取栅格宽度
    /// </summary>
	/// <returns>栅格宽度</returns>
	public native int GetWidth();	
		
	/// <summary>
    /// 获取栅格高度
    /// </summary>
	/// <returns>栅格高度</returns>
	public native int GetHeight();	

	/// <summary>
    /// 获取栅格无效值
    /// </summary>
	/// <returns>栅格无效值</returns>
	public native double GetNoDataValue();
	
	/// <summary>
    /// 设置栅格无效值
    /// </summary>
	/// <param name="dNoDataValue">栅格无效值</param>
	public native void SetNoDataValue(double dNoDataValue);
	
	/// <summary>
    /// 获取指定位置的栅格值
    /// </summary>
    /// <param name="nCol">位置列号</param>
    /// <param name="nRow">位置行号</param>
	/// <returns>栅格值</returns>
	public native double GetValue(int nCol, int nRow);
	
	/// <summary>
    /// 设置指定位置的栅格值
    /// </summary>
    /// <param name="nCol">位置列号</param>
    /// <param name="nRow">位置行号</param>
    /// <param name="dValue">栅格值</param>
	public native void SetValue(int nCol, int nRow, double dValue);
	
	/// <summary>
    /// 获取扫描线
    /// </summary>
	/// <param name="nRow">开始行</param>
	/// <param name="nCount">行数</param>
	/// <param name="outScanline">扫描线</param>
	/// <returns>操作是否成功</returns>
	public native boolean GetScanline(int nRow, int nCount, Scanline outScanline);
	
	/// <summary>
    /// 设置扫描线
    /// </summary>
	/// <param name="nRow">开始行</param>
	/// <param name="nCount">行数</param>
	/// <param name="scanline">扫描线</param>
	public native void SetScanline(int nRow, int nCount, Scanline scanline);
	
	/// <summary>
    /// 从点坐标转换为格坐标
    /// </summary>
    /// <param name="pt">点坐标</param>
	/// <returns>格坐标</returns>
	public native Point2D PointToCell(Point2D pt);
	
	/// <summary>
    /// 从格坐标转换为点坐标
    /// </summary>
    /// <param name="cell">格坐标</param>
	/// <returns>点坐标</returns>
	public native Point2D CellToPoint(Point2D cell);
		
	/// <summary>
    /// 获取附加参数的个数
    /// </summary>
	/// <param name="strName">附加参数名称</param>
	/// <returns>附加参数的个数</returns>
	public native int GetPropertyValueCount(String strName);
	
	/// <summary>
    /// 修改附加参数的值
    /// </summary>
	/// <param name="strName">附加参数名称</param>
	/// <param name="strValue">新的附加参数的值</param>
	/// <param name="nIndex">指定序号的附加参数（0:第一个）</param>
	/// <returns>操作是否成功</returns>
	public native boolean SetPropertyValue(String strName, String strValue, int nIndex);

	/// <summary>
    /// 获取附加参数的值
    /// </summary>
	/// <param name="strName">附加参数名称</param>
	/// <param name="nIndex">指定序号的附加参数（0:第一个）</param>
	/// <returns>附加参数的值</returns>
	public native String GetPropertyValue(String strName, int nIndex);	
	
	/// <summary>
    /// 计算栅格极值
    /// </summary>
	public native void CalcExtreme();
	
	/**
	 * Returns the minimum held on the native side; CalcExtreme is the call here that computes the
	 * extremes, so read this after it.
	 */
	public native double GetMinValue();
	
	/**
	 * Returns the maximum held on the native side; like GetMinValue, read it after CalcExtreme.
	 */
	public native double GetMaxValue();
	
	/// <summary>
    /// 提交缓存
    /// </summary>
	public native void FlushCache();
	
}
