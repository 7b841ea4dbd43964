package com.mg.objects;

/**
 * Wrapper over a native data source; dataset lookups exist both by index and by name.
 */
public class Datasource
{	
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/// <summary>
	/// 获取数据源的别名
	/// </summary>
	/// <returns>数据源的别名</returns>
	public native String GetAlias();
	
	/// <summary>
	/// 创建矢量数据集
	/// </summary>
	/// <returns>矢量数据集</returns>
	public native DatasetVector CreateDatasetVector(String strName);
	
	/// <summary>
	/// 创建栅格数据集
	/// </summary>
	/// <returns>栅格数据集</returns>
	public native DatasetRaster CreateDatasetRaster(String strName);
	
	/// <summary>
	/// 删除数据集
	/// </summary>
	/// <param name="strName">数据集的名称</param>
	/// <returns>操作是否成功</returns>
	public native boolean DeleteDataset(String strName);
	
	/// <summary>
	/// 获取数据集的数量
	/// </summary>
	/// <returns>数据集的数量</returns>
	public native int GetDatasetCount();
	
	/// <summary>
	/// 获取数据集
	/// </summary>
	/// <param name="nIndex">数据集的序号</param>
	/// <returns>数据集</returns>
	public native Dataset GetDataset(int nIndex);
	
	/// <summary>
	/// 获取数据集
	/// </summary>
	/// <param name="strName">数据集的名称</param>
	/// <returns>数据集</returns>
	public native Dataset GetDataset(String strName);
}
