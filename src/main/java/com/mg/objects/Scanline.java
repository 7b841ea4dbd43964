package com.mg.objects;

/**
 * Buffer of values used by DatasetRaster.GetScanline and SetScanline.
 */
public class Scanline
{
	
	//this value is updated by native code
	@SuppressWarnings("unused")
	private long m_lHandle;
	
	/**
	 * Private constructor with handle 0, so native code can build an instance without a value
	 * type.
	 */
	private Scanline()
	{	
		m_lHandle = 0;
	}
	
	/**
	 * @param strValueType 值类型
	 * @param nValueCount 值个数
	 */
	public Scanline(String strValueType, int nValueCount)
	{	
		// The value type and count given here fix the buffer layout; the count can be changed
		// later with SetValueCount.
		Init(strValueType, nValueCount);
	}	
	
	private native void Init(String strValueType, int nValueCount);

	/**
	 * Releases the native buffer.
	 */
	public native void Destroy();

	/**
	 * @param strValueType 值类型
	 */
	public native void SetValueType(String strValueType);

	/**
	 * @param nValueCount 值个数
	 */
	public native void SetValueCount(int nValueCount);
	
	/**
	 * @return 值个数
	 */
	public native int GetValueCount();

	/**
	 * @param nIndex 值索引
	 * @return 值
	 */
	public native double GetValue(int nIndex);
	
	/**
	 * @param nIndex 值索引
	 * @param dValue 值
	 */
	public native void SetValue(int nIndex, double dValue);


}
