package com.mg.objects;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Map wrapper; the constructor creates the native map immediately.
 */
public class Map
{
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle;
	
	public Map()
	{
		// The handle is reset before Init so native code starts from 0.
		m_lHandle	= 0;
		Init();
	}
	
	private native void Init();
	

	/**
	 * 设置背景样式
	 * @param strStyle：背景样式
	 */
	public native void SetBackgroundStyle(String strStyle);
	
	/**设置地图名称
	 * @param strName：地图名称
	 */
	public native void SetName(String strName);
	
	/**
	 * @return 地图名称
	 */
	public native String GetName();

	/**设置图形尺寸（图面大小）
	 * @param nWidth：图形宽度
	 * @param nHeight：图形高度
	 */
	public native void SetSize(int nWidth, int nHeight);
	
	/**设置地图的地理显示范围,此处设计与GeoRegion::SetBound不同.若是设置怪异且设置失败,外部程序员通常难以发现.
	 * @param bounds：地图的地理显示范围
	 */
	public native void SetBounds(Rectangle2D bounds);
	
	/**
	 * @return 地图的地理显示范围
	 */
	public native Rectangle2D GetBounds();
	
	/** 设置地图当前显示中心
	 * @param ptCenter：地图中心点
	 */
	public native void SetCenter(Point2D ptCenter);
	
	/**设置地图的最小显示级别
	 * @param dScale：最小显示级别
	 */
	public native void SetMinScale(double dScale);
	
	/** 获取地图的最小显示级别
	 * @return 最小显示级别
	 */
	public native double GetMinScale();
	
	/**设置地图的最大显示级别
	 * @param dScale：最大显示级别
	 */
	public native void SetMaxScale(double dScale);
	
	/** 获取地图的最大显示级别
	 * @return 最大显示级别
	 */
	public native double GetMaxScale();

	/**
	 * Returns the predefined scale levels held natively.
	 */
	public native double[] GetFixedScales();
	
	/**获取地图的显示级别
	 * @return 显示级别
	 */
	public native double GetScale();
	
	/** 设置地图的显示级别，成功 true，失败 false
	 * @param dScale：显示级别
	 * @param center：重新调整为指定位置为地图中心点
	 * @return 操作是否成功 
	 */
	public native boolean SetScale(double dScale, Point2D center);
	
	/** 设置地图投影信息
	 * @param strProjection：地图投影信息
	 */
	public native void SetProjection(String strProjection);
	
	/**
	 * @return 地图的投影
	 */
	public native Projection GetProjection();
	
	/**
	 * @return 图层组总数
	 */
	public native int GetLayerGroupCount();
	
	/** 
	 * @param nIndex：图层组索引
	 * @return 图层组对象
	 */
	public native LayerGroup GetLayerGroup(int nIndex);
	
	/** 
	 * @param strName：名称
	 * @return 图层组对象
	 */
	public native LayerGroup GetLayerGroup(String strName);
	
	/** 在指定位置添加一个图层组
	 * @param strName：新图层组的名称
	 * @param nIndex：添加的位置
	 * @return 新图层组
	 */
	public native LayerGroup InsertLayerGroup(String strName, int nIndex);
	
	/**移除指定索引的图层组
	 * @param nIndex：图层组索引
	 * @return 布尔值
	 */
	public native boolean RemoveLayerGroup(int nIndex);
	
	/** 移除指定的图层组
	 * @param strName：图层组名称
	 * @return 布尔值
	 */
	public native boolean RemoveLayerGroup(String strName);
	
	/**
	 * @return 图层总数
	 */
	public int GetLayerCount()
	{
		// A null group counts layers without restricting them to any group.
		return GetLayerCount(null);
	}
	
	/** 
	 * @param strGroup：组名，为null即不指定组
	 * @return 图层总数
	 */
	public native int GetLayerCount(String strGroup);
	
	/**获取指定索引的图层
	 * @param nIndex：图层索引
	 * @return 指定索引的图层
	 */
	public Layer GetLayer(int nIndex)
	{
		// A null group means no group is specified; the index is then not limited to a single
		// group.
		return GetLayer(nIndex, null);
	}
	
	/**
	 * @param nIndex：图层索引
	 * @param strGroup：组名，为null即不指定组
	 * @return 指定索引的图层
	 */
	public native Layer GetLayer(int nIndex, String strGroup);
		
	/**获取指定名称的图层
	 * @param strName：图层名称
	 * @return 指定名称的图层
	 */
	public Layer GetLayer(String strName)
	{
		// Looks the layer up by name with no group given.
		return GetLayer(strName, null);
	}
	
	/**
	 * @param strName：图层名称
	 * @param strGroup：指定组
	 * @return 指定名称的图层
	 */
	public native Layer GetLayer(String strName, String strGroup);
	
	/** 
	 * @param layer：图层对象
	 * @param nIndex：图层索引
	 */
	public void InsertLayer(Layer layer, int nIndex)
	{
		// Inserts with a null group, meaning no group is specified.
		InsertLayer(layer, nIndex, null);
	}
	
	/**
	 * @param layer：图层对象
	 * @param nIndex：图层索引
	 * @param strGroup：指定组
	 */
	public native void InsertLayer(Layer layer, int nIndex, String strGroup);
	
	/**移除指定索引的图层
	 * @param nIndex：图层索引
	 * @return 操作是否成功 
	 */
	public boolean RemoveLayer(int nIndex)
	{
		// Removes by index with no group given.
		return RemoveLayer(nIndex, null);
	}
	
	/**
	 * @param nIndex：图层索引
	 * @param strGroup：组名，为null即不指定组
	 * @return 操作是否成功 
	 */
	public native boolean RemoveLayer(int nIndex, String strGroup);
	
	/** 移除指定的图层
	 * @param strName：图层名称
	 * @return 操作是否成功 
	 */
	public boolean RemoveLayer(String strName)
	{
		// Removes by name with no group given.
		return RemoveLayer(strName, null);
	}
	
	/**移除指定的图层
	 * @param strName：图层名称
	 * @param strGroup：组名，为null即不指定组
	 * @return 操作是否成功 
	 */
	public native boolean RemoveLayer(String strName, String strGroup);
	
	/**将图层移动到指定位置
	 * @param nSrcIndex：图层源位置
	 * @param nDstIndex：图层目标位置
	 * @return 操作是否成功 
	 */
	public boolean MoveLayer(int nSrcIndex, int nDstIndex)
	{
		// Moves a layer with no group given; both indices are interpreted by native code.
		return MoveLayer(nSrcIndex, nDstIndex, null);
	}
	
	/**将图层移动到指定位置
	 * @param nSrcIndex：图层源位置
	 * @param nDstIndex：图层目标位置
	 * @param strGroup：组名，为null即不指定组
	 * @return 操作是否成功 
	 */
	public native boolean MoveLayer(int nSrcIndex, int nDstIndex, String strGroup);
	
	/**设置剪切区，表示显示时候根据该矢量进行剪切，不显示剪切区域外的内容
	 * @param strWKT：剪切区外部边界线
	 */
	public native void SetClipRegion(String strWKT);
	
	/**
	 * @return 剪切区外部边界线
	 */
	public native String GetClipRegion();
	
	/**
	 * 绘制地图
	 */
	public native void Draw();

	/**获取绘图数据
	 * @return 绘图图面对象
	 */
	public native Graphics GetGraphics();
}
