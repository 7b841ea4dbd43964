package com.mg.objects;

/**
 * Cursor over features; m_bAutoDestroy defaults to true for this wrapper.
 */
public class Recordset
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle = 0;
	
	// 控制销毁时机.
	protected boolean m_bAutoDestroy = true;
	
	/**  创建一个新的地物要素对象并将其保存到记录集中
	 * 1. 创建新要素的过程中，系统内部会对几何对象做复制，最终归制作数据集管理，所以要素生成后，该几何体对象将被销毁。
	 * 2. 对于创建方式，若几何对象是GeoRegion、GeoLine类型且未闭合、或常规线类型进行创建，常规闭合、多点类型进行创建，则系统内部会自动将其转换为一般面、一般线类型，并做相关处理。
	 * @param  geo 地物要素的对象
	 * @return  操作是否成功
	 */
	public native boolean AddNew(Geometry geo);
	
	/** 编辑记录集中的当前地物要素
	 * 
	 * @return 操作是否成功
	 */
	public native boolean Edit();
	
	/**为当前地物要素记录设置某字段的值
	 * @param strFieldName 字段名称
	 * @param objValue 字段值
	 * @return 操作是否成功
	 */
	public native boolean SetFieldValue(String strFieldName, Object objValue);
	
	/**为当前地物要素记录设置几何对象（
	 * @par 开发指南：
	 * @li （1）创建新要素的过程中，系统内部会对几何对象做复制，最终归制作数据集管理，所以要素生成后，几何体对象将被销毁
	 * @li （2）对于创建方式，若几何对象是 GeoRegion、GeoLine 类型且未闭合、或常规线类型进行创建，常规闭合、多点类型进行创建，
	 *          则系统内部会自动将其转换为一般面、一般线类型，并做相关处理
	 * @li （3）GeoSImage 是特殊的几何对象，在内存中表示的是一块对应用户不可见的中间区域，尺寸可能会很小，但在空间分析中是对于边缘
	 * @li （4）当设置几何体保存到数据库时，系统内部自动对其生成的图片大小、像素大小进行比例计算，生产相同大小的图片，存入图像库，
	 *          因此，使用方可切记上述编辑操作，系统均会同时完成
	 * @param geometry：地物要素几何对象
	 * @return 操作是否成功
	 */
	public native boolean SetGeometry(Geometry geometry);
	
	/**更新当前地物要素的设置内容
	 * @return 更新的结果
	 */
	public native int Update();
	
	/**删除当前地物要素
	 * @return 操作是否成功
	 */
	public native boolean Delete();
	
	/**删除所有地物要素
	 * @return 操作是否成功
	 */
	public native boolean DeleteAll();
	
	/**判断记录指针是否在访问到数据集中的最前一个记录之前
	 * @return true 在前一记录之后否则为false
	 */
	public native boolean IsBOF();
	
	/**判断记录指针是否超过最后一个记录之后
	 * @return true 在记录最后一个位置之后否则为false
	 */
	public native boolean IsEOF();
	
	/**将记录指针指到到数据集中的首个记录
	 * @return 操作是否成功
	 */
	public native boolean MoveFirst();
	
	/**将记录指针指定到数据集中的最后一个记录
	 * @return 操作是否成功
	 */
	public native boolean MoveLast();

	/**将记录指针指定到数据集中的下一个记录
	 * @return 操作是否成功
	 */
	public native boolean MoveNext();
	
	/**将记录指针指定到数据集中的上一个记录
	 * @return 操作是否成功
	 */
	public native boolean MovePrev();
	
	
	/**获取当前记录指针的要素 ID
	 * @return 要素 ID
	 */
	public native int GetID();
	
	/**将记录指针指定到指定要素 ID 对应的记录
	 * 
	 * @param nID  要素 ID
	 * @return 操作是否成功
	 */
	public native boolean Seek(int nID);
	
	/**获得当前地物要素的几何对象
	 * @return 地物要素的几何对象
	 */
	public native Geometry GetGeometry();
	
	/**获取当前地物要素中指定字段的值
	 * @param strFieldName 字段名称
	 * @return 保存的字段值，若无，则返回空（即数据库中的null）
	 */
	public native Object GetFieldValue(String strFieldName);	
	
	/**获得当前查询记录集的要素数量
	 * @return 要素数量
	 */
	public native int GetRecordCount();	
	
	/**
	 * Releases the native recordset; the handle field is not cleared in Java.
	 */
	public native void Destroy();
}
