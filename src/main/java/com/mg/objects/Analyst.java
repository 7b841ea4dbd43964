package com.mg.objects;

/**
 * Analyst wraps a native analysis object and inherits listener dispatch from MGEventSender, so
 * native code can deliver callbacks such as progress events to listeners registered here.
 */
public class Analyst extends MGEventSender
{	
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	/**
	 * The Java object carries no state of its own beyond m_lHandle; the native side fills the
	 * handle of the returned instance.
	 */
	public static native Analyst CreateInstance(String strName, Workspace workspace);

	/**设置 Analyst 对象的参数值
	 * @param strName：参数名称
	 * @param strValue：参数值
	 * @return 操作是否成功
	 */
	public native boolean AddPropertyValue(String strName, String strValue);

	/**修改 Analyst 对象的参数值 (修改指定序号的参数值)
	 * @param strName：参数名称
	 * @param strValue：参数值
	 * @param nIndex：参数序号 
	 * @return 操作是否成功 
	 */
	public native boolean SetPropertyValue(String strName, String strValue, int nIndex);
	
	/**修改 Analyst 对象的参数值 (修改第一个的参数值)
	 * @param strName：参数名称
	 * @param strValue：参数值 
	 * @return 操作是否成功 
	 */
	public boolean SetPropertyValue(String strName, String strValue)
	{
		// Index 0 targets the first value stored under the name; values added with
		// AddPropertyValue after it keep their own indices.
		return SetPropertyValue(strName, strValue, 0);
	}
	
	/**获取Analyst 对象的参数值(获取指定序号的参数值)
	 * @param strName：参数名称
	 * @param nIndex：参数序号 
	 * @return 参数值
	 */
	public native String GetPropertyValue(String strName, int nIndex);
	
	/**获取Analyst 对象的参数值(获取第一个的参数值)
	 * @param strName：参数名称 
	 * @return 参数值
	 */
	public String GetPropertyValue(String strName)
	{
		// Reads the first value stored under the name, index 0.
		return GetPropertyValue(strName, 0);
	}
	
	/**根据设置的参数值执行分析操作
	 * 
	 * @return 操作是否成功
	 */
	public native boolean Execute();
	
	/**获取XML 描述信息 
	 * @return 分析对象的Xml描述 
	 */
	public native String ToXML();

	/**修改XML 描述信息 
	 * @param strXml：分析对象的Xml描述 
	 * @return 操作是否成功 
	 */
	public native boolean FromXML(String strXml);
	
	/**锁定对象以供独占式使用
	 * @param strLocker：锁定者名称
	 */
	public native boolean Lock(String strLocker);
		
	/**
	 * Releases the native object behind m_lHandle; the handle field is not reset on the Java side
	 * here, so later calls on this instance go to native code with the old handle.
	 */
	public native void Destroy();
	
}
