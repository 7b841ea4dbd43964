package com.mg.objects;

/**
 * Layer wrapper created through CreateInstance by class name; it holds a dataset, visibility and
 * scale limits, and named multi-valued properties.
 */
public class Layer
{

	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/**根据类名称创建一个图层
	 * @param strName：类名称
	 * @param ws：工作空间
	 * @return 图层
	 */
	public static native Layer CreateInstance(String strName, Workspace ws);
	
	/** 获取图层类型
	 * @return 类型
	 */
	public native String GetType();
	/** 获取图层组
	 * @return 图层组
	 */
	public native LayerGroup GetLayerGroup();

	
	/**
	 * Sets the name that Map.GetLayer(String) and RemoveLayer(String) look layers up by.
	 */
	public native void SetName(String strName);
	/** 获取图层名称
	 * @return 图层名称
	 */
	public native String GetName();

	/** 设置图层数据集
	 * @param dataset 数据集
	 */
	public native void SetDataset(Dataset dataset);
	
	/** 获取图层数据集
	 * @return 数据集
	 */
	public native Dataset GetDataset();
	
	
	/**
	 * Editable state is held natively; there is no Java-side cache.
	 */
	public native boolean IsEditable();
	
	/**
	 * Sets the editable flag held by the native layer.
	 */
	public native void SetEditable(boolean bEditable);
	
	/** 获取图层可见性
	 * @return 可见性
	 */	
	public native boolean IsVisible();
	
	/** 设置图层可见性
	 * @param bVisible 可见性
	 */
	public native void SetVisible(boolean bVisible);
	
	/**
	 * Selectable state is held on the native side.
	 */
	public native boolean IsSelectable();
	
	/**
	 * Sets the selectable flag held by the native layer.
	 */
	public native void SetSelectable(boolean bSelectable);
	
	/** 设置图层的最小显示级别
	 * @param dScale 最小显示级别
	 */
	public native void SetMinScale(double dScale);
	
	/** 获取图层的最小显示级别
	 * @return 最小显示级别
	 */
	public native double GetMinScale();
	
	/** 设置图层的最大显示级别
	 * @param dScale 最大显示级别
	 */
	public native void SetMaxScale(double dScale);
	
	/** 获取图层的最大显示级别
	 * @return 最大显示级别
	 */
	public native double GetMaxScale();
	
	/**
	 * @param strName：参数名称
	 * @param strValue：参数值
	 * @return 操作是否成功
	 */
	public native boolean AddPropertyValue(String strName, String strValue);
		
	/** 获取图层附加参数的个数
	 * @param strName：参数名称
	 * @return 个数
	 */
	public native int GetPropertyValueCount(String strName);

	/** 修改图层附加参数的值
	 * @param strName：参数名称
	 * @param strValue：参数值
	 * @param nIndex：指定序号的参数（0：第一个）
	 * @return 操作是否成功
	 */
	public native boolean SetPropertyValue(String strName, String strValue, int nIndex);
	
	/** 修改图层附加参数的值(修改第一个的参数值)
	 * @param strName：参数名称
	 * @param strValue：参数值
	 * @return 操作是否成功
	 */
	public boolean SetPropertyValue(String strName, String strValue)
	{
		// Index 0 targets the first value stored under the name.
		return SetPropertyValue(strName, strValue, 0);
	}
		
	/** 获取图层附加参数的值
	 * @param strName：参数名称
	 * @param nIndex：指定序号的参数（0：第一个）
	 * @return 参数值
	 */
	public native String GetPropertyValue(String strName, int nIndex);
	
	/**获取图层附加参数的值(获取第一个的参数值)
	 * @param strName：参数名称
	 * @return 参数值
	 */
	public String GetPropertyValue(String strName)
	{
		// Reads the value at index 0.
		return GetPropertyValue(strName, 0);
	}

	/**
	 * 移除图层附加参数的值
	 * @param strName：参数名称
	 * @param nIndex：指定序号的参数（0：第一个）
	 * @return 操作是否成功
	 */
	public native boolean RemovePropertyValue(String strName, int nIndex);
	
	/**获取图层对象的 XML 描述
	 * @return 图层的XML描述
	 */
	public native String ToXML();
	
	/**修改图层对象的 XML 描述
	 * @param strXml 图层的XML描述
	 * @return 操作是否成功
	 */
	public native boolean FromXML(String strXml);
		
	/** 获取图层的选中集
	 * 
	 * @return 选中集
	 */
	public native Recordset GetSelectionSet();
	
	/** 设置图层的选中集
	 * @param recordset 选中集
	 */
	public native void SetSelectionSet(Recordset recordset);
	
	/** 设置图层选中对象的显示样式 (按Volatile方式处理)
	 * 
	 * @param strStyle：样式描述（Json格式字符串）
	 */
	public native void SetSelectedStyle(String strStyle);
	
	/** 获取图层选中对象的显示样式
	 * @return 样式描述（Json格式字符串）
	 */
	public native String GetSelectedStyle();
}
