package com.mg.objects;

/**
 * Text geometry; unlike the base class, its two-argument SetPropertyValue is native rather than
 * delegating to index 0.
 */
public class GeoText extends Geometry
{
	public GeoText(String strText)
	{
		Init(strText);
	}
	
	private native void Init(String strText);
	
	/**
	 * 设置几何体附加参数的值，如果参数已存在，则修改最后一个的参数值
	 * @param strName 参数名称
	 * @param strValue 参数值
	 * @return 操作是否成功
	 */
	@Override
	public native boolean SetPropertyValue(String strName, String strValue);
}
