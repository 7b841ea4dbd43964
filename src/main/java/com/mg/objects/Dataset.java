package com.mg.objects;

import java.awt.geom.Rectangle2D;

/**
 * Base wrapper for a native dataset; m_lHandle is protected so DatasetRaster and DatasetVector
 * share the same handle slot that native code writes.
 */
public class Dataset
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	protected long m_lHandle = 0;
	
	/// <summary>
	/// 打开数据集
	/// </summary>
	/// @return 操作是否成功
	public native boolean Open();
	
	/// <summary>
	/// 关闭数据集
	/// </summary>
	public native void Close();
	
	/// <summary>
	/// 获取数据的类型名称
	/// </summary>
	/// @return 数据集类型名称
	public native String GetType();
	
	/// <summary>
	/// 获取数据集名称
	/// </summary>
	/// @return 数据集名称
	public native String GetName();
	
	/// <summary>
	/// 获取元数据
	/// </summary>
	/// <returns>元数据</returns>
	public native String GetMetadata();
	
	/// <summary>
	/// 获取数据的范围
	/// </summary>
	/// <returns>数据的范围</returns>
	public native Rectangle2D GetBounds();
	
	/// <summary>
	/// 设置数据的范围
	/// </summary>
	/// <param name="rect">数据的范围</param>
	public native void SetBounds(Rectangle2D rect);		
	
	/// <summary>
	/// 设置数据的投影
	/// </summary>
	/// <param name="strProjection">数据的投影的XML描述</param>
	public native void SetProjection(String strProjection);
	
	/// <summary>
	/// 获取数据的投影
	/// </summary>
	/// <returns>数据的投影</returns>
	public native Projection GetProjection();
	
	/// <summary>
	/// 设置附加参数的值
	/// </summary>
	/// <param name="strName">参数名称</param>
	/// <param name="strValue">参数值</param>
	/// <returns> true 成功 ，false 无效</returns>
	public native boolean SetPropertyValue(String strName, String strValue);
	
	/// <summary>
	/// 获取数据集的管理器
	/// </summary>
	/// <returns>数据集的管理器</returns>
	public native Datasource GetDatasource();
}
