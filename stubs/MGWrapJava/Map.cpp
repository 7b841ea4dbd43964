// Stand-in for the native engine behind com.mg.objects (not the engine itself): the natives of Map,
// LayerGroup, Layer, Layout, Graphics, Image and Volume. The renderer is plain: Draw makes an image
// of the right size filled with the background colour, and draws nothing on it.
#include "Objects.h"

#include <cmath>
#include <cstdio>
#include <filesystem>
#include <regex>

#include <png.h>

// The dots per millimetre of Graphics.DotToMM: 96 dots an inch
static const double DOTS_PER_MM = 96 / 25.4;

bool CImage::Save(const std::string& strPath) const
{
	if (m_nWidth <= 0 || m_nHeight <= 0)
		return false;
	std::filesystem::path path(strPath);
	std::error_code error;
	if (path.has_parent_path())
		std::filesystem::create_directories(path.parent_path(), error);
	FILE* pFile = fopen(strPath.c_str(), "wb");
	if (pFile == nullptr)
		return false;
	png_structp pPng = png_create_write_struct(PNG_LIBPNG_VER_STRING, nullptr, nullptr, nullptr);
	png_infop pInfo = pPng == nullptr ? nullptr : png_create_info_struct(pPng);
	bool bOK = pInfo != nullptr && setjmp(png_jmpbuf(pPng)) == 0;
	if (bOK)
	{
		png_init_io(pPng, pFile);
		png_set_IHDR(pPng, pInfo, m_nWidth, m_nHeight, 8, PNG_COLOR_TYPE_RGBA, PNG_INTERLACE_NONE,
			PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
		png_write_info(pPng, pInfo);
		for (int nRow = 0; nRow < m_nHeight; nRow++)
			png_write_row(pPng, &m_vecPixel[(size_t)nRow * m_nWidth * 4]);
		png_write_end(pPng, nullptr);
	}
	png_destroy_write_struct(&pPng, &pInfo);
	return fclose(pFile) == 0 && bOK;
}

void CGraphics::Draw(int nWidth, int nHeight, const std::string& strBackgroundStyle, const MGRect& rcLogical)
{
	// ForeColor as RGB(r,g,b) or RGBA(r,g,b,a)
	unsigned char color[4] = {255, 255, 255, 255};
	static const std::regex s_color("RGBA?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)");
	std::smatch match;
	std::string strColor = JsonText(ParseJson(strBackgroundStyle), "ForeColor");
	if (std::regex_match(strColor, match, s_color))
	{
		for (int i = 0; i < 4; i++)
			color[i] = match[i + 1].matched ? (unsigned char)std::min(255, atoi(match[i + 1].str().c_str())) : 255;
	}
	m_pImage = std::make_shared<CImage>();
	m_pImage->m_nWidth = std::max(nWidth, 0);
	m_pImage->m_nHeight = std::max(nHeight, 0);
	m_pImage->m_vecPixel.resize((size_t)m_pImage->m_nWidth * m_pImage->m_nHeight * 4);
	for (size_t i = 0; i < m_pImage->m_vecPixel.size(); i++)
		m_pImage->m_vecPixel[i] = color[i % 4];
	m_rcLogical = rcLogical;
}

CMap::CMap()
{
	m_vecGroup.push_back(std::make_shared<CLayerGroup>());
	m_vecGroup[0]->m_strName = "Default";
}

CLayout::CLayout()
{
	m_pDatasource->m_strType = "Memory";
	m_pDatasource->m_strAlias = "Layout";
	m_pDatasource->CreateDatasetVector({{"Name", "Elements"}, {"Type", "Geometry"}});
}

template<class T> static void JNICALL Init(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<T>());
}

template<class T> static void JNICALL SetBounds(JNIEnv* env, jobject obj, jobject rect)
{
	auto p = Get<T>(env, obj);
	if (p && rect != nullptr)
		p->m_rcBounds = GetRect2D(env, rect);
}

template<class T> static jobject JNICALL GetBounds(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? NewRect2D(env, p->m_rcBounds) : nullptr;
}

template<class T> static jobject JNICALL GetGraphics(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? NewWrapper(env, "Graphics", p->m_pGraphics) : nullptr;
}

// Map

static void JNICALL Map_SetSize(JNIEnv* env, jobject obj, jint nWidth, jint nHeight)
{
	auto pMap = Get<CMap>(env, obj);
	if (pMap)
	{
		pMap->m_nWidth = nWidth;
		pMap->m_nHeight = nHeight;
	}
}

static void JNICALL Map_SetCenter(JNIEnv* env, jobject obj, jobject ptCenter)
{
	auto pMap = Get<CMap>(env, obj);
	if (!pMap || ptCenter == nullptr)
		return;
	MGPoint pt = GetPoint2D(env, ptCenter);
	pMap->m_rcBounds.x = pt.x - pMap->m_rcBounds.w / 2;
	pMap->m_rcBounds.y = pt.y - pMap->m_rcBounds.h / 2;
}

// Nothing sets fixed scales here, so there are none
static jdoubleArray JNICALL Map_GetFixedScales(JNIEnv* env, jobject obj)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap ? env->NewDoubleArray(0) : nullptr;
}

// Pixels per unit of the map's coordinates
static jdouble JNICALL Map_GetScale(JNIEnv* env, jobject obj)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap && pMap->m_rcBounds.w != 0 ? pMap->m_nWidth / fabs(pMap->m_rcBounds.w) : 0;
}

// Bounds of the map's size at the scale around the centre; false outside the min and max scales
static jboolean JNICALL Map_SetScale(JNIEnv* env, jobject obj, jdouble dScale, jobject center)
{
	auto pMap = Get<CMap>(env, obj);
	if (!pMap || dScale <= 0 || dScale < pMap->m_dMinScale || (pMap->m_dMaxScale > 0 && dScale > pMap->m_dMaxScale))
		return false;
	MGPoint pt = center == nullptr ? MGPoint{pMap->m_rcBounds.x + pMap->m_rcBounds.w / 2, pMap->m_rcBounds.y + pMap->m_rcBounds.h / 2} : GetPoint2D(env, center);
	double dWidth = pMap->m_nWidth / dScale, dHeight = pMap->m_nHeight / dScale;
	pMap->m_rcBounds = MGRect{pt.x - dWidth / 2, pt.y - dHeight / 2, dWidth, dHeight};
	return true;
}

static jint JNICALL Map_GetLayerGroupCount(JNIEnv* env, jobject obj)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap ? (jint)pMap->m_vecGroup.size() : 0;
}

static jobject JNICALL Map_GetLayerGroupByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap ? NewWrapper(env, "LayerGroup", ItemAt(pMap->m_vecGroup, nIndex)) : nullptr;
}

static jobject JNICALL Map_GetLayerGroupByName(JNIEnv* env, jobject obj, jstring strName)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap ? NewWrapper(env, "LayerGroup", ItemAt(pMap->m_vecGroup, IndexOfName(pMap->m_vecGroup, ToString(env, strName)))) : nullptr;
}

static jobject JNICALL Map_InsertLayerGroup(JNIEnv* env, jobject obj, jstring strName, jint nIndex)
{
	auto pMap = Get<CMap>(env, obj);
	std::string strGroup = ToString(env, strName);
	if (!pMap || IndexOfName(pMap->m_vecGroup, strGroup) >= 0)
		return nullptr;
	auto pGroup = std::make_shared<CLayerGroup>();
	pGroup->m_strName = strGroup;
	InsertAt(pMap->m_vecGroup, pGroup, nIndex);
	return NewWrapper(env, "LayerGroup", pGroup);
}

static bool RemoveGroup(CMap& map, int nIndex)
{
	auto pGroup = ItemAt(map.m_vecGroup, nIndex);
	if (!pGroup)
		return false;
	for (auto& pLayer : pGroup->m_vecLayer)
		pLayer->m_pGroup.reset();
	return RemoveAt(map.m_vecGroup, nIndex);
}

static jboolean JNICALL Map_RemoveLayerGroupByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap && RemoveGroup(*pMap, nIndex);
}

static jboolean JNICALL Map_RemoveLayerGroupByName(JNIEnv* env, jobject obj, jstring strName)
{
	auto pMap = Get<CMap>(env, obj);
	return pMap && RemoveGroup(*pMap, IndexOfName(pMap->m_vecGroup, ToString(env, strName)));
}

// The groups that a group name means: null all of them, else the one of that name
static std::vector<std::shared_ptr<CLayerGroup>> Groups(JNIEnv* env, CMap& map, jstring strGroup)
{
	if (strGroup == nullptr)
		return map.m_vecGroup;
	auto pGroup = ItemAt(map.m_vecGroup, IndexOfName(map.m_vecGroup, ToString(env, strGroup)));
	return pGroup ? std::vector<std::shared_ptr<CLayerGroup>>{pGroup} : std::vector<std::shared_ptr<CLayerGroup>>();
}

// The group and the index in it of layer nIndex counted through the groups; false past the last
static bool Locate(const std::vector<std::shared_ptr<CLayerGroup>>& vecGroup, int nIndex, std::shared_ptr<CLayerGroup>& pGroup, int& nInGroup)
{
	for (auto& p : vecGroup)
	{
		if (nIndex >= 0 && nIndex < (int)p->m_vecLayer.size())
		{
			pGroup = p;
			nInGroup = nIndex;
			return true;
		}
		nIndex -= (int)p->m_vecLayer.size();
	}
	return false;
}

static jint JNICALL Map_GetLayerCount(JNIEnv* env, jobject obj, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	int nCount = 0;
	if (pMap)
	{
		for (auto& pGroup : Groups(env, *pMap, strGroup))
			nCount += (int)pGroup->m_vecLayer.size();
	}
	return nCount;
}

static jobject JNICALL Map_GetLayerByIndex(JNIEnv* env, jobject obj, jint nIndex, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	std::shared_ptr<CLayerGroup> pGroup;
	int nInGroup;
	if (!pMap || !Locate(Groups(env, *pMap, strGroup), nIndex, pGroup, nInGroup))
		return nullptr;
	return NewWrapper(env, "Layer", pGroup->m_vecLayer[nInGroup]);
}

static jobject JNICALL Map_GetLayerByName(JNIEnv* env, jobject obj, jstring strName, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	if (!pMap)
		return nullptr;
	for (auto& pGroup : Groups(env, *pMap, strGroup))
	{
		int nIndex = IndexOfName(pGroup->m_vecLayer, ToString(env, strName));
		if (nIndex >= 0)
			return NewWrapper(env, "Layer", pGroup->m_vecLayer[nIndex]);
	}
	return nullptr;
}

// Takes the layer out of the group it is in (a copy of the pointer: it may be an item of that group)
static void Unlink(std::shared_ptr<CLayer> pLayer)
{
	auto pGroup = pLayer->m_pGroup.lock();
	if (pGroup)
		pGroup->m_vecLayer.erase(std::remove(pGroup->m_vecLayer.begin(), pGroup->m_vecLayer.end(), pLayer), pGroup->m_vecLayer.end());
	pLayer->m_pGroup.reset();
}

// Into the named group, or the last one for null
static void JNICALL Map_InsertLayer(JNIEnv* env, jobject obj, jobject layer, jint nIndex, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	auto pLayer = Get<CLayer>(env, layer);
	if (!pMap || !pLayer)
		return;
	auto vecGroup = Groups(env, *pMap, strGroup);
	if (vecGroup.empty())
		return;
	Unlink(pLayer.m_p);
	InsertAt(vecGroup.back()->m_vecLayer, pLayer.m_p, nIndex);
	pLayer->m_pGroup = vecGroup.back();
}

static jboolean JNICALL Map_RemoveLayerByIndex(JNIEnv* env, jobject obj, jint nIndex, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	std::shared_ptr<CLayerGroup> pGroup;
	int nInGroup;
	if (!pMap || !Locate(Groups(env, *pMap, strGroup), nIndex, pGroup, nInGroup))
		return false;
	Unlink(pGroup->m_vecLayer[nInGroup]);
	return true;
}

static jboolean JNICALL Map_RemoveLayerByName(JNIEnv* env, jobject obj, jstring strName, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	if (!pMap)
		return false;
	for (auto& pGroup : Groups(env, *pMap, strGroup))
	{
		int nIndex = IndexOfName(pGroup->m_vecLayer, ToString(env, strName));
		if (nIndex >= 0)
		{
			Unlink(pGroup->m_vecLayer[nIndex]);
			return true;
		}
	}
	return false;
}

// The layer at nSrcIndex ends up at nDstIndex, both counted through the groups meant
static jboolean JNICALL Map_MoveLayer(JNIEnv* env, jobject obj, jint nSrcIndex, jint nDstIndex, jstring strGroup)
{
	auto pMap = Get<CMap>(env, obj);
	std::shared_ptr<CLayerGroup> pGroup;
	int nInGroup;
	if (!pMap)
		return false;
	auto vecGroup = Groups(env, *pMap, strGroup);
	if (!Locate(vecGroup, nSrcIndex, pGroup, nInGroup) || nDstIndex < 0 || nDstIndex >= Map_GetLayerCount(env, obj, strGroup))
		return false;
	auto pLayer = pGroup->m_vecLayer[nInGroup];
	Unlink(pLayer);
	if (!Locate(vecGroup, nDstIndex, pGroup, nInGroup))
	{
		pGroup = vecGroup.back();
		nInGroup = (int)pGroup->m_vecLayer.size();
	}
	InsertAt(pGroup->m_vecLayer, pLayer, nInGroup);
	pLayer->m_pGroup = pGroup;
	return true;
}

// An image of the map's size over its bounds
static void JNICALL Map_Draw(JNIEnv* env, jobject obj)
{
	auto pMap = Get<CMap>(env, obj);
	if (pMap)
		pMap->m_pGraphics->Draw(pMap->m_nWidth, pMap->m_nHeight, pMap->m_strBackgroundStyle, pMap->m_rcBounds);
}

// Layer

static jobject JNICALL Layer_CreateInstance(JNIEnv* env, jclass, jstring strName, jobject ws)
{
	auto pws = Get<CWorkspace>(env, ws);
	auto pLayer = std::make_shared<CLayer>();
	pLayer->m_strType = ToString(env, strName);
	pLayer->m_pWorkspace = pws.m_p;
	return pLayer->m_strType.empty() ? nullptr : NewWrapper(env, "Layer", pLayer);
}

static jobject JNICALL Layer_GetLayerGroup(JNIEnv* env, jobject obj)
{
	auto pLayer = Get<CLayer>(env, obj);
	return pLayer ? NewWrapper(env, "LayerGroup", pLayer->m_pGroup.lock()) : nullptr;
}

static void JNICALL Layer_SetDataset(JNIEnv* env, jobject obj, jobject dataset)
{
	auto pLayer = Get<CLayer>(env, obj);
	if (pLayer)
	{
		pLayer->m_pDataset = Get<CDataset>(env, dataset).m_p;
		pLayer->m_vecSelection.clear();
	}
}

static jobject JNICALL Layer_GetDataset(JNIEnv* env, jobject obj)
{
	auto pLayer = Get<CLayer>(env, obj);
	return pLayer ? NewDataset(env, pLayer->m_pDataset) : nullptr;
}

// <Layer Type=... Name=... Visible=... Datasource=... Dataset=...> with its properties
static jstring JNICALL Layer_ToXML(JNIEnv* env, jobject obj)
{
	auto pLayer = Get<CLayer>(env, obj);
	if (!pLayer)
		return nullptr;
	char szNumber[32];
	CXmlNode node;
	node.m_strTag = "Layer";
	node.m_mapAttribute["Type"] = pLayer->m_strType;
	node.m_mapAttribute["Name"] = pLayer->m_strName;
	node.m_mapAttribute["Visible"] = pLayer->m_bVisible ? "true" : "false";
	node.m_mapAttribute["Editable"] = pLayer->m_bEditable ? "true" : "false";
	node.m_mapAttribute["Selectable"] = pLayer->m_bSelectable ? "true" : "false";
	snprintf(szNumber, sizeof(szNumber), "%.17g", pLayer->m_dMinScale);
	node.m_mapAttribute["MinScale"] = szNumber;
	snprintf(szNumber, sizeof(szNumber), "%.17g", pLayer->m_dMaxScale);
	node.m_mapAttribute["MaxScale"] = szNumber;
	node.m_mapAttribute["SelectedStyle"] = pLayer->m_strSelectedStyle;
	auto pds = pLayer->m_pDataset ? pLayer->m_pDataset->m_pDatasource.lock() : nullptr;
	if (pds)
	{
		node.m_mapAttribute["Datasource"] = pds->m_strAlias;
		node.m_mapAttribute["Dataset"] = pLayer->m_pDataset->m_strName;
	}
	pLayer->m_props.ToXML(node);
	return ToJString(env, node.ToString());
}

// The type stays the one the layer was created with
static jboolean JNICALL Layer_FromXML(JNIEnv* env, jobject obj, jstring strXml)
{
	auto pLayer = Get<CLayer>(env, obj);
	CXmlNode node;
	if (!pLayer || !node.Parse(ToString(env, strXml)) || node.m_strTag != "Layer")
		return false;
	pLayer->m_strName = node.Attribute("Name");
	pLayer->m_bVisible = node.Attribute("Visible") != "false";
	pLayer->m_bEditable = node.Attribute("Editable") == "true";
	pLayer->m_bSelectable = node.Attribute("Selectable") != "false";
	pLayer->m_dMinScale = atof(node.Attribute("MinScale").c_str());
	pLayer->m_dMaxScale = atof(node.Attribute("MaxScale").c_str());
	pLayer->m_strSelectedStyle = node.Attribute("SelectedStyle");
	pLayer->m_props.FromXML(node);
	auto pws = pLayer->m_pWorkspace.lock();
	auto pds = pws ? pws->GetDatasource(node.Attribute("Datasource")) : nullptr;
	if (pds && pds->GetDataset(node.Attribute("Dataset")))
		pLayer->m_pDataset = pds->GetDataset(node.Attribute("Dataset"));
	return true;
}

// A recordset over the layer's vector dataset holding the selected records
static jobject JNICALL Layer_GetSelectionSet(JNIEnv* env, jobject obj)
{
	auto pLayer = Get<CLayer>(env, obj);
	auto pdv = pLayer ? std::dynamic_pointer_cast<CDatasetVector>(pLayer->m_pDataset) : nullptr;
	if (!pdv)
		return nullptr;
	auto prs = std::make_shared<CRecordset>();
	prs->m_pDataset = pdv;
	for (int nID : pLayer->m_vecSelection)
	{
		if (pdv->Find(nID) != nullptr)
			prs->m_vecID.push_back(nID);
	}
	return NewWrapper(env, "Recordset", prs);
}

static void JNICALL Layer_SetSelectionSet(JNIEnv* env, jobject obj, jobject recordset)
{
	auto pLayer = Get<CLayer>(env, obj);
	auto prs = Get<CRecordset>(env, recordset);
	if (pLayer)
		pLayer->m_vecSelection = prs ? prs->m_vecID : std::vector<int>();
}

// Layout

static jobject JNICALL Layout_GetDatasource(JNIEnv* env, jobject obj)
{
	auto pLayout = Get<CLayout>(env, obj);
	return pLayout ? NewWrapper(env, "Datasource", pLayout->m_pDatasource) : nullptr;
}

// An image of the layout's bounds in millimetres at the dots per millimetre of DotToMM
static void JNICALL Layout_Draw(JNIEnv* env, jobject obj)
{
	auto pLayout = Get<CLayout>(env, obj);
	if (!pLayout)
		return;
	const MGRect& rc = pLayout->m_rcBounds;
	pLayout->m_pGraphics->Draw((int)lround(fabs(rc.w) * DOTS_PER_MM), (int)lround(fabs(rc.h) * DOTS_PER_MM), pLayout->m_strBackgroundStyle, rc);
}

// Graphics

static void JNICALL Graphics_DotToMM(JNIEnv* env, jclass, jobject pt)
{
	MGPoint point = GetPoint2D(env, pt);
	if (pt != nullptr)
		SetPoint2D(env, pt, MGPoint{point.x / DOTS_PER_MM, point.y / DOTS_PER_MM});
}

static jobject JNICALL Graphics_GetImage(JNIEnv* env, jobject obj)
{
	auto pGraphics = Get<CGraphics>(env, obj);
	return pGraphics ? NewWrapper(env, "Image", pGraphics->m_pImage) : nullptr;
}

// Between pixels from the top left corner and the logical rectangle drawn; null before a draw
static jobject Convert(JNIEnv* env, jobject obj, jobject pt, bool bToLogical)
{
	auto pGraphics = Get<CGraphics>(env, obj);
	if (!pGraphics || pGraphics->m_pImage->m_nWidth == 0 || pGraphics->m_pImage->m_nHeight == 0 || pt == nullptr)
		return nullptr;
	const MGRect& rc = pGraphics->m_rcLogical;
	double dLeft = std::min(rc.x, rc.x + rc.w), dTop = std::max(rc.y, rc.y + rc.h);
	double dScaleX = fabs(rc.w) / pGraphics->m_pImage->m_nWidth, dScaleY = fabs(rc.h) / pGraphics->m_pImage->m_nHeight;
	MGPoint point = GetPoint2D(env, pt);
	if (bToLogical)
		return NewPoint2D(env, MGPoint{dLeft + point.x * dScaleX, dTop - point.y * dScaleY});
	if (dScaleX == 0 || dScaleY == 0)
		return nullptr;
	return NewPoint2D(env, MGPoint{(point.x - dLeft) / dScaleX, (dTop - point.y) / dScaleY});
}

static jobject JNICALL Graphics_DPtoLP(JNIEnv* env, jobject obj, jobject ptDP)
{
	return Convert(env, obj, ptDP, true);
}

static jobject JNICALL Graphics_LPtoDP(JNIEnv* env, jobject obj, jobject ptLP)
{
	return Convert(env, obj, ptLP, false);
}

static jboolean JNICALL Image_Save(JNIEnv* env, jobject obj, jstring strPath)
{
	auto pImage = Get<CImage>(env, obj);
	return pImage && pImage->Save(ToString(env, strPath));
}

// Volume

static jobject JNICALL Volume_CreateInstance(JNIEnv* env, jclass, jstring, jobject)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	return NewWrapper(env, "Volume", std::make_shared<CVolume>());
}

static jobject JNICALL Volume_GetActualBounds(JNIEnv* env, jobject obj)
{
	auto pVolume = Get<CVolume>(env, obj);
	return pVolume ? NewRect2D(env, pVolume->m_rcActualBounds) : nullptr;
}

static void JNICALL Volume_SetSize(JNIEnv* env, jobject obj, jint nWidth, jint nHeight, jint nDepth)
{
	auto pVolume = Get<CVolume>(env, obj);
	if (pVolume)
	{
		pVolume->m_nSize[0] = nWidth;
		pVolume->m_nSize[1] = nHeight;
		pVolume->m_nSize[2] = nDepth;
	}
}

// {width, height, depth}
static jintArray JNICALL Volume_GetSize(JNIEnv* env, jobject obj)
{
	auto pVolume = Get<CVolume>(env, obj);
	if (!pVolume)
		return nullptr;
	jintArray nSize = env->NewIntArray(3);
	env->SetIntArrayRegion(nSize, 0, 3, pVolume->m_nSize);
	return nSize;
}

// The actual bounds and Z range become those that were set
static void JNICALL Volume_Update(JNIEnv* env, jobject obj)
{
	auto pVolume = Get<CVolume>(env, obj);
	if (!pVolume)
		return;
	pVolume->m_rcActualBounds = pVolume->m_rcBounds;
	pVolume->m_dActualMinZ = pVolume->m_dMinZ;
	pVolume->m_dActualMaxZ = pVolume->m_dMaxZ;
}

bool RegisterMap(JNIEnv* env)
{
	static const JNINativeMethod s_map[] =
	{
		NATIVE("Init", "()V", Init<CMap>),
		NATIVE("SetBackgroundStyle", "(" SIG_STR ")V", (SetString<CMap, &CMap::m_strBackgroundStyle>)),
		NATIVE("SetName", "(" SIG_STR ")V", (SetString<CMap, &CMap::m_strName>)),
		NATIVE("GetName", "()" SIG_STR, (GetString<CMap, &CMap::m_strName>)),
		NATIVE("SetSize", "(II)V", Map_SetSize),
		NATIVE("SetBounds", "(" SIG_RECT ")V", SetBounds<CMap>),
		NATIVE("GetBounds", "()" SIG_RECT, GetBounds<CMap>),
		NATIVE("SetCenter", "(" SIG_PT ")V", Map_SetCenter),
		NATIVE("SetMinScale", "(D)V", (SetDouble<CMap, &CMap::m_dMinScale>)),
		NATIVE("GetMinScale", "()D", (GetDouble<CMap, &CMap::m_dMinScale>)),
		NATIVE("SetMaxScale", "(D)V", (SetDouble<CMap, &CMap::m_dMaxScale>)),
		NATIVE("GetMaxScale", "()D", (GetDouble<CMap, &CMap::m_dMaxScale>)),
		NATIVE("GetFixedScales", "()[D", Map_GetFixedScales),
		NATIVE("GetScale", "()D", Map_GetScale),
		NATIVE("SetScale", "(D" SIG_PT ")Z", Map_SetScale),
		NATIVE("SetProjection", "(" SIG_STR ")V", SetProjection<CMap>),
		NATIVE("GetProjection", "()" SIG_MG("Projection"), GetProjection<CMap>),
		NATIVE("GetLayerGroupCount", "()I", Map_GetLayerGroupCount),
		NATIVE("GetLayerGroup", "(I)" SIG_MG("LayerGroup"), Map_GetLayerGroupByIndex),
		NATIVE("GetLayerGroup", "(" SIG_STR ")" SIG_MG("LayerGroup"), Map_GetLayerGroupByName),
		NATIVE("InsertLayerGroup", "(" SIG_STR "I)" SIG_MG("LayerGroup"), Map_InsertLayerGroup),
		NATIVE("RemoveLayerGroup", "(I)Z", Map_RemoveLayerGroupByIndex),
		NATIVE("RemoveLayerGroup", "(" SIG_STR ")Z", Map_RemoveLayerGroupByName),
		NATIVE("GetLayerCount", "(" SIG_STR ")I", Map_GetLayerCount),
		NATIVE("GetLayer", "(I" SIG_STR ")" SIG_MG("Layer"), Map_GetLayerByIndex),
		NATIVE("GetLayer", "(" SIG_STR SIG_STR ")" SIG_MG("Layer"), Map_GetLayerByName),
		NATIVE("InsertLayer", "(" SIG_MG("Layer") "I" SIG_STR ")V", Map_InsertLayer),
		NATIVE("RemoveLayer", "(I" SIG_STR ")Z", Map_RemoveLayerByIndex),
		NATIVE("RemoveLayer", "(" SIG_STR SIG_STR ")Z", Map_RemoveLayerByName),
		NATIVE("MoveLayer", "(II" SIG_STR ")Z", Map_MoveLayer),
		NATIVE("SetClipRegion", "(" SIG_STR ")V", (SetString<CMap, &CMap::m_strClipRegion>)),
		NATIVE("GetClipRegion", "()" SIG_STR, (GetString<CMap, &CMap::m_strClipRegion>)),
		NATIVE("Draw", "()V", Map_Draw),
		NATIVE("GetGraphics", "()" SIG_MG("Graphics"), GetGraphics<CMap>),
	};
	static const JNINativeMethod s_group[] =
	{
		NATIVE("GetName", "()" SIG_STR, (GetString<CLayerGroup, &CLayerGroup::m_strName>)),
	};
	static const JNINativeMethod s_layer[] =
	{
		NATIVE("CreateInstance", "(" SIG_STR SIG_MG("Workspace") ")" SIG_MG("Layer"), Layer_CreateInstance),
		NATIVE("GetType", "()" SIG_STR, (GetString<CLayer, &CLayer::m_strType>)),
		NATIVE("GetLayerGroup", "()" SIG_MG("LayerGroup"), Layer_GetLayerGroup),
		NATIVE("SetName", "(" SIG_STR ")V", (SetString<CLayer, &CLayer::m_strName>)),
		NATIVE("GetName", "()" SIG_STR, (GetString<CLayer, &CLayer::m_strName>)),
		NATIVE("SetDataset", "(" SIG_MG("Dataset") ")V", Layer_SetDataset),
		NATIVE("GetDataset", "()" SIG_MG("Dataset"), Layer_GetDataset),
		NATIVE("IsEditable", "()Z", (GetBool<CLayer, &CLayer::m_bEditable>)),
		NATIVE("SetEditable", "(Z)V", (SetBool<CLayer, &CLayer::m_bEditable>)),
		NATIVE("IsVisible", "()Z", (GetBool<CLayer, &CLayer::m_bVisible>)),
		NATIVE("SetVisible", "(Z)V", (SetBool<CLayer, &CLayer::m_bVisible>)),
		NATIVE("IsSelectable", "()Z", (GetBool<CLayer, &CLayer::m_bSelectable>)),
		NATIVE("SetSelectable", "(Z)V", (SetBool<CLayer, &CLayer::m_bSelectable>)),
		NATIVE("SetMinScale", "(D)V", (SetDouble<CLayer, &CLayer::m_dMinScale>)),
		NATIVE("GetMinScale", "()D", (GetDouble<CLayer, &CLayer::m_dMinScale>)),
		NATIVE("SetMaxScale", "(D)V", (SetDouble<CLayer, &CLayer::m_dMaxScale>)),
		NATIVE("GetMaxScale", "()D", (GetDouble<CLayer, &CLayer::m_dMaxScale>)),
		NATIVE_ADD_PROPERTY(CLayer),
		NATIVE_COUNT_PROPERTY(CLayer),
		NATIVE_SET_PROPERTY(CLayer),
		NATIVE_GET_PROPERTY(CLayer),
		NATIVE_REMOVE_PROPERTY(CLayer),
		NATIVE("ToXML", "()" SIG_STR, Layer_ToXML),
		NATIVE("FromXML", "(" SIG_STR ")Z", Layer_FromXML),
		NATIVE("GetSelectionSet", "()" SIG_MG("Recordset"), Layer_GetSelectionSet),
		NATIVE("SetSelectionSet", "(" SIG_MG("Recordset") ")V", Layer_SetSelectionSet),
		NATIVE("SetSelectedStyle", "(" SIG_STR ")V", (SetString<CLayer, &CLayer::m_strSelectedStyle>)),
		NATIVE("GetSelectedStyle", "()" SIG_STR, (GetString<CLayer, &CLayer::m_strSelectedStyle>)),
	};
	static const JNINativeMethod s_layout[] =
	{
		NATIVE("Init", "()V", Init<CLayout>),
		NATIVE("GetDatasource", "()" SIG_MG("Datasource"), Layout_GetDatasource),
		NATIVE("SetBackgroundStyle", "(" SIG_STR ")V", (SetString<CLayout, &CLayout::m_strBackgroundStyle>)),
		NATIVE("SetName", "(" SIG_STR ")V", (SetString<CLayout, &CLayout::m_strName>)),
		NATIVE("GetName", "()" SIG_STR, (GetString<CLayout, &CLayout::m_strName>)),
		NATIVE("Draw", "()V", Layout_Draw),
		NATIVE("GetGraphics", "()" SIG_MG("Graphics"), GetGraphics<CLayout>),
		NATIVE("SetBounds", "(" SIG_RECT ")V", SetBounds<CLayout>),
		NATIVE("GetBounds", "()" SIG_RECT, GetBounds<CLayout>),
	};
	static const JNINativeMethod s_graphics[] =
	{
		NATIVE("DotToMM", "(" SIG_PT ")V", Graphics_DotToMM),
		NATIVE("GetImage", "()" SIG_MG("Image"), Graphics_GetImage),
		NATIVE("DPtoLP", "(" SIG_PT ")" SIG_PT, Graphics_DPtoLP),
		NATIVE("LPtoDP", "(" SIG_PT ")" SIG_PT, Graphics_LPtoDP),
	};
	static const JNINativeMethod s_image[] =
	{
		NATIVE("Save", "(" SIG_STR ")Z", Image_Save),
	};
	static const JNINativeMethod s_volume[] =
	{
		NATIVE("CreateInstance", "(" SIG_STR SIG_MG("Workspace") ")" SIG_MG("Volume"), Volume_CreateInstance),
		NATIVE("SetName", "(" SIG_STR ")V", (SetString<CVolume, &CVolume::m_strName>)),
		NATIVE("GetName", "()" SIG_STR, (GetString<CVolume, &CVolume::m_strName>)),
		NATIVE("GetProjection", "()" SIG_MG("Projection"), GetProjection<CVolume>),
		NATIVE("GetActualBounds", "()" SIG_RECT, Volume_GetActualBounds),
		NATIVE("GetActualMinZ", "()D", (GetDouble<CVolume, &CVolume::m_dActualMinZ>)),
		NATIVE("GetActualMaxZ", "()D", (GetDouble<CVolume, &CVolume::m_dActualMaxZ>)),
		NATIVE("SetBounds", "(" SIG_RECT ")V", SetBounds<CVolume>),
		NATIVE("SetMinZ", "(D)V", (SetDouble<CVolume, &CVolume::m_dMinZ>)),
		NATIVE("SetMaxZ", "(D)V", (SetDouble<CVolume, &CVolume::m_dMaxZ>)),
		NATIVE("GetMinZ", "()D", (GetDouble<CVolume, &CVolume::m_dMinZ>)),
		NATIVE("GetMaxZ", "()D", (GetDouble<CVolume, &CVolume::m_dMaxZ>)),
		NATIVE("SetSize", "(III)V", Volume_SetSize),
		NATIVE("GetSize", "()[I", Volume_GetSize),
		NATIVE("Update", "()V", Volume_Update),
		NATIVE_ADD_PROPERTY(CVolume),
		NATIVE_COUNT_PROPERTY(CVolume),
		NATIVE_SET_PROPERTY(CVolume),
		NATIVE_GET_PROPERTY(CVolume),
	};
	return RegisterClass(env, "Map", s_map, COUNT_OF(s_map)) &&
		RegisterClass(env, "LayerGroup", s_group, COUNT_OF(s_group)) &&
		RegisterClass(env, "Layer", s_layer, COUNT_OF(s_layer)) &&
		RegisterClass(env, "Layout", s_layout, COUNT_OF(s_layout)) &&
		RegisterClass(env, "Graphics", s_graphics, COUNT_OF(s_graphics)) &&
		RegisterClass(env, "Image", s_image, COUNT_OF(s_image)) &&
		RegisterClass(env, "Volume", s_volume, COUNT_OF(s_volume));
}
