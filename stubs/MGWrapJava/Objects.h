// Stand-in for the native engine behind com.mg.objects (not the engine itself): the plain objects
// that stand for the engine's workspace, data, geometries, maps and analysts.
#pragma once

#include "Common.h"

#include <set>

#include <nlohmann/json.hpp>
#include <proj.h>

using json = nlohmann::json;

// Parses JSON text; a null value when it is not JSON
json ParseJson(const std::string& strText);
// A member of a JSON object as text, numbers included; empty when missing
std::string JsonText(const json& j, const char* szKey);

// A plain XML element: the stand-in's own XML for ToXML/FromXML
class CXmlNode
{
public:
	std::string m_strTag;
	std::map<std::string, std::string> m_mapAttribute;
	std::string m_strText;
	std::vector<CXmlNode> m_vecChild;

	std::string Attribute(const std::string& strName) const;
	std::string ToString() const;
	// false when the text is not one well-formed element
	bool Parse(const std::string& strXml);
};

// Named values, each name holding a list (index 0 the first)
class CProperties
{
public:
	std::map<std::string, std::vector<std::string>> m_mapValue;

	bool Add(const std::string& strName, const std::string& strValue);
	// nIndex may be one past the last value, which adds it
	bool Set(const std::string& strName, const std::string& strValue, int nIndex);
	const std::string* Get(const std::string& strName, int nIndex) const;
	int Count(const std::string& strName) const;
	bool Remove(const std::string& strName, int nIndex);
	// As <Property Name="...">value</Property> children
	void ToXML(CXmlNode& node) const;
	void FromXML(const CXmlNode& node);
};

// The property natives that the wrappers share; T holds m_props
template<class T> jboolean JNICALL AddPropertyValue(JNIEnv* env, jobject obj, jstring strName, jstring strValue)
{
	auto p = Get<T>(env, obj);
	return p && p->m_props.Add(ToString(env, strName), ToString(env, strValue));
}

template<class T> jboolean JNICALL SetPropertyValue(JNIEnv* env, jobject obj, jstring strName, jstring strValue, jint nIndex)
{
	auto p = Get<T>(env, obj);
	return p && p->m_props.Set(ToString(env, strName), ToString(env, strValue), nIndex);
}

template<class T> jstring JNICALL GetPropertyValue(JNIEnv* env, jobject obj, jstring strName, jint nIndex)
{
	auto p = Get<T>(env, obj);
	const std::string* pValue = p ? p->m_props.Get(ToString(env, strName), nIndex) : nullptr;
	return pValue == nullptr ? nullptr : ToJString(env, *pValue);
}

template<class T> jint JNICALL GetPropertyValueCount(JNIEnv* env, jobject obj, jstring strName)
{
	auto p = Get<T>(env, obj);
	return p ? p->m_props.Count(ToString(env, strName)) : 0;
}

template<class T> jboolean JNICALL RemovePropertyValue(JNIEnv* env, jobject obj, jstring strName, jint nIndex)
{
	auto p = Get<T>(env, obj);
	return p && p->m_props.Remove(ToString(env, strName), nIndex);
}

#define NATIVE_ADD_PROPERTY(T) NATIVE("AddPropertyValue", "(" SIG_STR SIG_STR ")Z", AddPropertyValue<T>)
#define NATIVE_SET_PROPERTY(T) NATIVE("SetPropertyValue", "(" SIG_STR SIG_STR "I)Z", SetPropertyValue<T>)
#define NATIVE_GET_PROPERTY(T) NATIVE("GetPropertyValue", "(" SIG_STR "I)" SIG_STR, GetPropertyValue<T>)
#define NATIVE_COUNT_PROPERTY(T) NATIVE("GetPropertyValueCount", "(" SIG_STR ")I", GetPropertyValueCount<T>)
#define NATIVE_REMOVE_PROPERTY(T) NATIVE("RemovePropertyValue", "(" SIG_STR "I)Z", RemovePropertyValue<T>)

// Natives that read or write one member of the native object
template<class T, std::string T::*pMember> jstring JNICALL GetString(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? ToJString(env, (*p).*pMember) : nullptr;
}

template<class T, std::string T::*pMember> void JNICALL SetString(JNIEnv* env, jobject obj, jstring strValue)
{
	auto p = Get<T>(env, obj);
	if (p)
		(*p).*pMember = ToString(env, strValue);
}

template<class T, int T::*pMember> jint JNICALL GetInt(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? (*p).*pMember : 0;
}

template<class T, double T::*pMember> jdouble JNICALL GetDouble(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? (*p).*pMember : 0;
}

template<class T, double T::*pMember> void JNICALL SetDouble(JNIEnv* env, jobject obj, jdouble dValue)
{
	auto p = Get<T>(env, obj);
	if (p)
		(*p).*pMember = dValue;
}

template<class T, bool T::*pMember> jboolean JNICALL GetBool(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p && (*p).*pMember;
}

template<class T, bool T::*pMember> void JNICALL SetBool(JNIEnv* env, jobject obj, jboolean bValue)
{
	auto p = Get<T>(env, obj);
	if (p)
		(*p).*pMember = bValue;
}

// Finds an object by m_strName in a list; -1 when none
template<class T> int IndexOfName(const std::vector<std::shared_ptr<T>>& vec, const std::string& strName)
{
	for (size_t i = 0; i < vec.size(); i++)
	{
		if (vec[i]->m_strName == strName)
			return (int)i;
	}
	return -1;
}

// Inserts at nIndex; -1 or an index past the end appends
template<class T> void InsertAt(std::vector<std::shared_ptr<T>>& vec, const std::shared_ptr<T>& p, int nIndex)
{
	if (nIndex < 0 || nIndex > (int)vec.size())
		vec.push_back(p);
	else
		vec.insert(vec.begin() + nIndex, p);
}

template<class T> std::shared_ptr<T> ItemAt(const std::vector<std::shared_ptr<T>>& vec, int nIndex)
{
	return nIndex >= 0 && nIndex < (int)vec.size() ? vec[nIndex] : nullptr;
}

template<class T> bool RemoveAt(std::vector<std::shared_ptr<T>>& vec, int nIndex)
{
	if (nIndex < 0 || nIndex >= (int)vec.size())
		return false;
	vec.erase(vec.begin() + nIndex);
	return true;
}

class CProjection : public CObject
{
public:
	// The definition as given (a PROJ string); empty for none
	std::string m_strParams;

	explicit CProjection(const std::string& strParams) : m_strParams(strParams) {}
	~CProjection();
	// PROJ's coordinate system for the definition; null for none
	PJ* GetCRS();
	bool IsGeographic();

private:
	PJ* m_pCRS = nullptr;
	bool m_bParsed = false;
};

// Transforms points in place from one projection to another; false when they can't be
bool TransformPoints(CProjection* pFrom, CProjection* pTo, std::vector<MGPoint>& vecPoint);
// Points from longitude and latitude into the projection (bForward) or back, in place
bool Project(CProjection& projection, std::vector<MGPoint>& vecPoint, bool bForward);

// The Java wrapper of a projection that a getter hands out
jobject NewProjection(JNIEnv* env, const std::shared_ptr<CProjection>& pProjection);

// The natives of the classes that hold a projection in m_pProjection
template<class T> void JNICALL SetProjection(JNIEnv* env, jobject obj, jstring strProjection)
{
	auto p = Get<T>(env, obj);
	if (p)
		p->m_pProjection = std::make_shared<CProjection>(ToString(env, strProjection));
}

template<class T> jobject JNICALL GetProjection(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? NewProjection(env, p->m_pProjection) : nullptr;
}

class CGeometry : public CObject
{
public:
	// GeoPoint, GeoLine, GeoRegion, GeoText, or the other class names given to CreateInstance
	std::string m_strClass;
	// Points by sub: a point's one sub of one point, a line's parts, a region's rings
	std::vector<std::vector<MGPoint>> m_vecSub;
	std::string m_strText;
	MGPoint m_ptOrigin;
	MGRect m_rcBounds;
	CProperties m_props;

	explicit CGeometry(const std::string& strClass) : m_strClass(strClass) {}
	void ComputeBounds();
};

// Even-odd test against one ring
bool InRing(const MGPoint& pt, const std::vector<MGPoint>& ring);

// The Java wrapper of the geometry's own class (GeoPoint, GeoLine, GeoRegion, GeoText or Geometry)
jobject NewGeometry(JNIEnv* env, const std::shared_ptr<CGeometry>& pGeometry);
// The points of a Point2D[] as one sub
std::vector<MGPoint> GetPoints(JNIEnv* env, jobjectArray pts);

class CDatasource;

class CDataset : public CObject
{
public:
	std::weak_ptr<CDatasource> m_pDatasource;
	std::string m_strName;
	std::string m_strMetadata = "{}";
	MGRect m_rcBounds;
	std::shared_ptr<CProjection> m_pProjection = std::make_shared<CProjection>("");
	CProperties m_props;

	virtual std::string GetType() const = 0;
	virtual MGRect GetBounds() const { return m_rcBounds; }
	virtual void SetBounds(const MGRect& rc) { m_rcBounds = rc; }
};

class CDatasetRaster : public CDataset
{
public:
	std::string m_strValueType = "Single";
	int m_nWidth = 0;
	int m_nHeight = 0;
	double m_dNoData = -9999;
	double m_dMin = 0;
	double m_dMax = 0;
	// Cells row by row; held once loaded (a datasource that keeps them elsewhere loads them when read)
	std::vector<double> m_vecCell;
	bool m_bLoaded = true;
	// Rows changed since the last flush
	std::set<int> m_setDirtyRow;
	// The datasource's own key for it
	long long m_lKey = 0;

	std::string GetType() const override { return "Raster"; }
	// Every cell no-data
	void Allocate();
	bool Load();
	bool Contains(int nCol, int nRow) const { return nCol >= 0 && nCol < m_nWidth && nRow >= 0 && nRow < m_nHeight; }
	// Cell sizes from the bounds and the size
	double CellWidth() const { return m_nWidth > 0 ? m_rcBounds.w / m_nWidth : 0; }
	double CellHeight() const { return m_nHeight > 0 ? m_rcBounds.h / m_nHeight : 0; }
};

struct CField
{
	std::string strName;
	std::string strType;
	std::string strForeignName;
};

struct CRecord
{
	int nID = 0;
	std::shared_ptr<CGeometry> pGeometry;
	std::map<std::string, json> mapValue;
};

class CDatasetVector : public CDataset
{
public:
	// Point, Line, Region or another kind given at creation
	std::string m_strType;
	std::vector<CField> m_vecField;
	// By ascending ID
	std::vector<CRecord> m_vecRecord;
	int m_nNextID = 1;
	bool m_bBoundsSet = false;

	std::string GetType() const override { return m_strType; }
	// The bounds set, or else those of the records
	MGRect GetBounds() const override;
	void SetBounds(const MGRect& rc) override { m_rcBounds = rc; m_bBoundsSet = true; }
	CRecord* Find(int nID);
	bool Erase(int nID);
	// Adds a record with the next ID; returns the ID
	int Append(CRecord rec);
};

class CDatasource : public CObject, public std::enable_shared_from_this<CDatasource>
{
public:
	std::string m_strType;
	std::string m_strAlias;
	// The JSON connection string it was opened or created with
	std::string m_strConnection;
	std::vector<std::shared_ptr<CDataset>> m_vecDataset;

	virtual ~CDatasource() {}
	std::shared_ptr<CDataset> GetDataset(const std::string& strName) const;
	// From the JSON the callers pass: {Name, ValueType, Width, Height, BlockSize} and {Name, Type}
	virtual std::shared_ptr<CDatasetRaster> CreateDatasetRaster(const json& jSpec);
	virtual std::shared_ptr<CDatasetVector> CreateDatasetVector(const json& jSpec);
	virtual bool DeleteDataset(const std::string& strName);
	// Reads a raster's cells into its cache, and writes its changes back, where they are kept elsewhere
	virtual bool LoadRaster(CDatasetRaster&) { return true; }
	virtual bool FlushRaster(CDatasetRaster&) { return true; }
	// Releases connections
	virtual void Close() {}

protected:
	// Adds a dataset made by a Create method; false when its name is taken
	bool AddDataset(const std::shared_ptr<CDataset>& pDataset);
};

// The Java wrapper of a dataset: DatasetRaster or DatasetVector
jobject NewDataset(JNIEnv* env, const std::shared_ptr<CDataset>& pDataset);

class CRecordset : public CObject
{
public:
	std::shared_ptr<CDatasetVector> m_pDataset;
	std::vector<int> m_vecID;
	// Cursor: -1 before the first record, size past the last
	int m_nPos = 0;
	// An aggregate's one value, read with GetFieldValue(null)
	bool m_bAggregate = false;
	json m_jAggregate;
	// The record being added (AddNew) or edited (Edit) until Update
	enum { MODE_NONE, MODE_NEW, MODE_EDIT } m_nMode = MODE_NONE;
	CRecord m_recEdit;

	CRecord* Current();
};

class CScanline : public CObject
{
public:
	std::string m_strValueType;
	std::vector<double> m_vecValue;
};

// Pixels in RGBA order, row after row
class CImage : public CObject
{
public:
	int m_nWidth = 0;
	int m_nHeight = 0;
	std::vector<unsigned char> m_vecPixel;

	// A PNG file; makes the folders it lies in
	bool Save(const std::string& strPath) const;
};

// What Draw made: the image, and the logical rectangle it shows
class CGraphics : public CObject
{
public:
	std::shared_ptr<CImage> m_pImage = std::make_shared<CImage>();
	MGRect m_rcLogical;

	// An image of the size filled with the background style's ForeColor (white when there is none)
	void Draw(int nWidth, int nHeight, const std::string& strBackgroundStyle, const MGRect& rcLogical);
};

class CLayer;
class CWorkspace;

class CLayerGroup : public CObject
{
public:
	std::string m_strName;
	std::vector<std::shared_ptr<CLayer>> m_vecLayer;
};

class CLayer : public CObject
{
public:
	// The class name given to CreateInstance
	std::string m_strType;
	std::string m_strName;
	std::shared_ptr<CDataset> m_pDataset;
	bool m_bVisible = true;
	bool m_bEditable = false;
	bool m_bSelectable = true;
	double m_dMinScale = 0;
	double m_dMaxScale = 0;
	CProperties m_props;
	std::weak_ptr<CLayerGroup> m_pGroup;
	// Where FromXML finds the dataset by datasource alias
	std::weak_ptr<CWorkspace> m_pWorkspace;
	// IDs of the selected records
	std::vector<int> m_vecSelection;
	std::string m_strSelectedStyle;
};

class CMap : public CObject
{
public:
	std::string m_strName;
	std::string m_strBackgroundStyle;
	int m_nWidth = 0;
	int m_nHeight = 0;
	MGRect m_rcBounds;
	// Scales are pixels per unit of the map's coordinates; 0 for no limit
	double m_dMinScale = 0;
	double m_dMaxScale = 0;
	std::shared_ptr<CProjection> m_pProjection = std::make_shared<CProjection>("");
	std::string m_strClipRegion;
	std::vector<std::shared_ptr<CLayerGroup>> m_vecGroup;
	std::shared_ptr<CGraphics> m_pGraphics = std::make_shared<CGraphics>();

	// With one layer group
	CMap();
};

class CLayout : public CObject
{
public:
	std::string m_strName;
	std::string m_strBackgroundStyle;
	// In millimetres
	MGRect m_rcBounds;
	// Its own memory datasource; dataset 0 holds the page elements
	std::shared_ptr<CDatasource> m_pDatasource = std::make_shared<CDatasource>();
	std::shared_ptr<CGraphics> m_pGraphics = std::make_shared<CGraphics>();

	CLayout();
};

class CVolume : public CObject
{
public:
	std::string m_strName;
	// Its divisions run along longitude, latitude and elevation
	std::shared_ptr<CProjection> m_pProjection = std::make_shared<CProjection>("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
	MGRect m_rcBounds;
	MGRect m_rcActualBounds;
	double m_dMinZ = 0;
	double m_dMaxZ = 0;
	double m_dActualMinZ = 0;
	double m_dActualMaxZ = 0;
	int m_nSize[3] = {0, 0, 0};
	CProperties m_props;
};

class CWorkspace : public CObject
{
public:
	std::vector<std::shared_ptr<CDatasource>> m_vecDatasource;
	// What LoadSymbol, LoadLineSymbol and LoadFillSymbol read
	std::shared_ptr<CDatasource> m_pSymbols;
	std::vector<std::shared_ptr<CMap>> m_vecMap;
	std::vector<std::shared_ptr<CLayout>> m_vecLayout;
	std::vector<std::shared_ptr<CVolume>> m_vecVolume;

	CWorkspace();
	// Opens or creates a datasource from its JSON connection string and adds it; null on failure
	std::shared_ptr<CDatasource> AddDatasource(const std::string& strConnection, bool bCreate);
	std::shared_ptr<CDatasource> GetDatasource(const std::string& strAlias) const;
	bool LoadSymbol(const std::string& strPath, const std::string& strType);
	// Closes the datasources and lets go of everything
	void Clear();
};

// The datasource types that keep or read data elsewhere; null when they can't
std::shared_ptr<CDatasource> OpenMySQL(const json& jConnection, bool bCreate);
std::shared_ptr<CDatasource> OpenShapefile(const std::string& strPath);
std::shared_ptr<CDatasource> OpenRadarBase(const std::string& strPath);

// Each part's registration, called from JNI_OnLoad
bool RegisterWorkspace(JNIEnv* env);
bool RegisterData(JNIEnv* env);
bool RegisterGeometry(JNIEnv* env);
bool RegisterProjection(JNIEnv* env);
bool RegisterMap(JNIEnv* env);
bool RegisterAnalyst(JNIEnv* env);
