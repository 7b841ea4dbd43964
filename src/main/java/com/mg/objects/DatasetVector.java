package com.mg.objects;

/**
 * Vector dataset whose features are reached through the Recordset returned by Query.
 */
public class DatasetVector extends Dataset
{
	/// <summary>
    /// 添加字段
    /// </summary>
	/// <param name="strName">字段名称</param>
	/// <returns>操作是否成功</returns>
	public native boolean AddField(String strName);
	
	/// <summary>
    /// 获取字段
    /// </summary>
	/// <returns>字段的XML描述</returns>
	public native String GetFields();
	
	/// <summary>
    /// 查询
    /// </summary>
	/// <param name="strFilter">查询条件</param>
	/// <param name="filterGeo">查询区域</param>
	/// <returns>查询结果集</returns>
	public native Recordset Query(String strFilter, Geometry filterGeo);
	
}
