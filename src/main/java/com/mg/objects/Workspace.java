package com.mg.objects;

/**
 * Root object; loading this class pulls in every native library that the other wrappers call into.
 */
public class Workspace
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle;
	
	/**
	 * Dependencies are loaded before the MG libraries so that each one's imports are already
	 * resident; reordering this block can make a later loadLibrary fail with UnsatisfiedLinkError.
	 */
	static
	{
        System.loadLibrary("boost_date_time-vc100-mt-1_55");
        System.loadLibrary("boost_chrono-vc100-mt-1_55");
        System.loadLibrary("boost_system-vc100-mt-1_55");
        System.loadLibrary("boost_thread-vc100-mt-1_55");
        System.loadLibrary("boost_filesystem-vc100-mt-1_55");
        System.loadLibrary("boost_log_setup-vc100-mt-1_55");
        System.loadLibrary("boost_log-vc100-mt-1_55");
        System.loadLibrary("proj");
        System.loadLibrary("zlib");
        System.loadLibrary("hdf5");
        System.loadLibrary("hdf5_hl");
        System.loadLibrary("netcdf");
        System.loadLibrary("gdal111");
        System.loadLibrary("geos");
        System.loadLibrary("libiconv-1.14");
        
        // MGWrapJava is loaded last, after the libraries it builds on, and holds the JNI entry
        // points for the native methods.
        System.loadLibrary("MGBase");
        System.loadLibrary("MGAccessor");
        System.loadLibrary("MGAnalyst");
        System.loadLibrary("MGSpace");
        System.loadLibrary("MGWrapJava");
	}
	
	
	/**
	 * Native Init binds the handle; the library loading in the static block has already run by the
	 * time this constructor is called.
	 */
	public Workspace()
	{	
		Init();	
	}
	
	private native void Init();
	
	/**   装载点符号
	 * 
	 * @param strPath 文件路径
	 */
	public native boolean LoadSymbol(String strPath);
	
	/**   装载线符号
	 * 
	 * @param strPath 文件路径
	 */
	public native boolean LoadLineSymbol(String strPath);
	
	/**   装载面符号
	 * 
	 * @param strPath 文件路径
	 */
	public native boolean LoadFillSymbol(String strPath);	
	
	/**   获取符号数据源
	 * 
	 * @return 符号数据源
	 */
	public native Datasource GetSymbolDatasource();	
	
	/**   创建数据源
	 * 
	 * @param strAlias 数据源别名
	 */
	public native Datasource CreateDatasource(String strAlias);
	
	/**   打开已有的数据源
	 * 
	 * @param strAlias 数据源别名
	 */
	public native Datasource OpenDatasource(String strAlias);
	
	/**   获取数据源的数量
	 * 
	 * @return 数据源的数量
	 */
	public native int GetDatasourceCount();	
	
	/**   获取数据源
	 * 
	 * @param nIndex 数据源的索引
	 * @return 数据源
	 */
	public native Datasource GetDatasource(int nIndex);	
	
	/**   获取数据源
	 * 
	 * @param strAlias 数据源的名称
	 * @return 数据源
	 */
	public native Datasource GetDatasource(String strAlias);		

	/**   关闭制定的数据源
	 * 
	 * @param strAlias 数据源的名称
	 * @return 操作是否成功
	 */
	public native boolean CloseDatasource(String strAlias);	

	/**   获取体的数量
	 * 
	 * @return 体的数量
	 */
	public native int GetVolumeCount();
	
	/**   获取指定索引的体
	 * 
	 * @return 体
	 */
	public native Volume GetVolume(int nIndex);
	
	/**   获取指定名称的体
	 * 
	 * @return 体
	 */
	public native Volume GetVolume(String strName);
	
	/**   在指定位置添加一个体
	 * 
	 * @param volume 体
	 * @param nIndex 指定索引
	 */
	public native void InsertVolume(Volume volume, int nIndex);

	/**   移除指定索引的体
	 * 
	 * @param nIndex 体的索引
	 */
	public native boolean RemoveVolume(int nIndex);
	
	/**   移除指定名称的体
	 * 
	 * @param strName 体的名称
	 */
	public native boolean RemoveVolume(String strName);
	
	/**   获取map的数量
	 * 
	 * @return map的数量
	 */
	public native int GetMapCount();
	
	/**   获取指定索引的map
	 * 
	 * @return map
	 */
	public native Map GetMap(int nIndex);
	
	/**   获取指定名称的map
	 * 
	 * @return map
	 */
	public native Map GetMap(String strName);
	
	/**   在指定位置添加map
	 * 
	 * @param map map
	 * @param nIndex 指定索引
	 */
	public native void InsertMap(Map map, int nIndex);
	
	/**   移除指定索引的map
	 * 
	 * @param nIndex map的索引
	 */
	public native boolean RemoveMap(int nIndex);
	
	/**   移除指定名称的map
	 * 
	 * @param strName map的名称
	 */
	public native boolean RemoveMap(String strName);	
	
	/**   获取layout的数量
	 * 
	 * @return layout的数量
	 */
	public native int GetLayoutCount();
	
	/**   获取指定索引的layout
	 * 
	 * @return layout
	 */
	public native Layout GetLayout(int nIndex);
	
	/**   获取指定名称的layout
	 * 
	 * @return layout
	 */
	public native Layout GetLayout(String strName);		
	
	/**   在指定位置添加layout
	 * 
	 * @param layout layout
	 * @param nIndex 指定索引
	 */
	public native void InsertLayout(Layout layout, int nIndex);
	
	/**   移除指定索引的layout
	 * 
	 * @param nIndex layout的索引
	 */
	public native boolean RemoveLayout(int nIndex);
	
	/**   移除指定名称的layout
	 * 
	 * @param strName layout的名称
	 */
	public native boolean RemoveLayout(String strName);
	
	/**   获取XML描述
	 * 
	 * @return XML描述
	 */
	public native String ToXML();	

	/**   修改XML描述
	 * 
	 * @param strXml XML描述
	 */
	public native boolean FromXML(String strXml);	
	
	/**
	 * Releases the native workspace; the m_lHandle field is not changed on the Java side by this
	 * call.
	 */
	public native void Destroy();	
}
