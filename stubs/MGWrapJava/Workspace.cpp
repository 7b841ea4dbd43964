// Stand-in for the native engine behind com.mg.objects (not the engine itself): Workspace's natives,
// which hold datasources, maps, layouts and volumes by index and by name.
#include "Objects.h"

#include <fstream>

CWorkspace::CWorkspace() : m_pSymbols(std::make_shared<CDatasource>())
{
	m_pSymbols->m_strType = "Memory";
	m_pSymbols->m_strAlias = "Symbol";
}

std::shared_ptr<CDatasource> CWorkspace::AddDatasource(const std::string& strConnection, bool bCreate)
{
	json jConnection = ParseJson(strConnection);
	std::string strType = JsonText(jConnection, "Type");
	std::string strAlias = JsonText(jConnection, "Alias");
	if (!jConnection.is_object() || GetDatasource(strAlias))
		return nullptr;
	std::shared_ptr<CDatasource> pds;
	if (strType == "MGCMySQL")
		pds = OpenMySQL(jConnection, bCreate);
	else if (strType == "ESRI Shapefile" && !bCreate)
		pds = OpenShapefile(JsonText(jConnection, "Server"));
	else if (strType == "RadarBase" && !bCreate)
		pds = OpenRadarBase(JsonText(jConnection, "Server"));
	// Memory, and the file types whose readers and writers are not rebuilt: created in memory,
	// writing no file
	else if (bCreate || strType == "Memory")
		pds = std::make_shared<CDatasource>();
	if (!pds)
		return nullptr;
	pds->m_strType = strType;
	pds->m_strAlias = strAlias;
	pds->m_strConnection = strConnection;
	m_vecDatasource.push_back(pds);
	return pds;
}

std::shared_ptr<CDatasource> CWorkspace::GetDatasource(const std::string& strAlias) const
{
	for (auto& pds : m_vecDatasource)
	{
		if (pds->m_strAlias == strAlias)
			return pds;
	}
	return nullptr;
}

bool CWorkspace::LoadSymbol(const std::string& strPath, const std::string& strType)
{
	std::ifstream file(strPath, std::ios::binary);
	if (!file || file.peek() == std::ifstream::traits_type::eof())
		return false;
	// A dataset named after the file: its kind of symbol, and where it was read from
	auto pdv = std::make_shared<CDatasetVector>();
	std::string strName = strPath.substr(strPath.find_last_of("/\\") + 1);
	pdv->m_strName = strName.substr(0, strName.find_last_of('.'));
	pdv->m_strType = strType;
	pdv->m_strMetadata = json({{"Path", strPath}}).dump();
	pdv->m_pDatasource = m_pSymbols;
	m_pSymbols->DeleteDataset(pdv->m_strName);
	m_pSymbols->m_vecDataset.push_back(pdv);
	return true;
}

void CWorkspace::Clear()
{
	for (auto& pds : m_vecDatasource)
		pds->Close();
	m_vecDatasource.clear();
	m_vecMap.clear();
	m_vecLayout.clear();
	m_vecVolume.clear();
}

static void JNICALL Workspace_Init(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<CWorkspace>());
}

static jboolean JNICALL Workspace_LoadSymbol(JNIEnv* env, jobject obj, jstring strPath)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws && pws->LoadSymbol(ToString(env, strPath), "Symbol");
}

static jboolean JNICALL Workspace_LoadLineSymbol(JNIEnv* env, jobject obj, jstring strPath)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws && pws->LoadSymbol(ToString(env, strPath), "LineSymbol");
}

static jboolean JNICALL Workspace_LoadFillSymbol(JNIEnv* env, jobject obj, jstring strPath)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws && pws->LoadSymbol(ToString(env, strPath), "FillSymbol");
}

static jobject JNICALL Workspace_GetSymbolDatasource(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, "Datasource", pws->m_pSymbols) : nullptr;
}

static jobject JNICALL Workspace_CreateDatasource(JNIEnv* env, jobject obj, jstring strConnection)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, "Datasource", pws->AddDatasource(ToString(env, strConnection), true)) : nullptr;
}

static jobject JNICALL Workspace_OpenDatasource(JNIEnv* env, jobject obj, jstring strConnection)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, "Datasource", pws->AddDatasource(ToString(env, strConnection), false)) : nullptr;
}

static jint JNICALL Workspace_GetDatasourceCount(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? (jint)pws->m_vecDatasource.size() : 0;
}

static jobject JNICALL Workspace_GetDatasourceByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, "Datasource", ItemAt(pws->m_vecDatasource, nIndex)) : nullptr;
}

static jobject JNICALL Workspace_GetDatasourceByAlias(JNIEnv* env, jobject obj, jstring strAlias)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, "Datasource", pws->GetDatasource(ToString(env, strAlias))) : nullptr;
}

static jboolean JNICALL Workspace_CloseDatasource(JNIEnv* env, jobject obj, jstring strAlias)
{
	auto pws = Get<CWorkspace>(env, obj);
	auto pds = pws ? pws->GetDatasource(ToString(env, strAlias)) : nullptr;
	if (!pds)
		return false;
	pds->Close();
	pws->m_vecDatasource.erase(std::find(pws->m_vecDatasource.begin(), pws->m_vecDatasource.end(), pds));
	return true;
}

// Maps, layouts and volumes: the workspace's list of each and their wrapper class
template<class T> struct CItems;

template<> struct CItems<CMap>
{
	static const char* Class() { return "Map"; }
	static std::vector<std::shared_ptr<CMap>>& Of(CWorkspace& ws) { return ws.m_vecMap; }
};

template<> struct CItems<CLayout>
{
	static const char* Class() { return "Layout"; }
	static std::vector<std::shared_ptr<CLayout>>& Of(CWorkspace& ws) { return ws.m_vecLayout; }
};

template<> struct CItems<CVolume>
{
	static const char* Class() { return "Volume"; }
	static std::vector<std::shared_ptr<CVolume>>& Of(CWorkspace& ws) { return ws.m_vecVolume; }
};

template<class T> static jint JNICALL Workspace_GetCount(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? (jint)CItems<T>::Of(*pws).size() : 0;
}

template<class T> static jobject JNICALL Workspace_GetByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws ? NewWrapper(env, CItems<T>::Class(), ItemAt(CItems<T>::Of(*pws), nIndex)) : nullptr;
}

template<class T> static jobject JNICALL Workspace_GetByName(JNIEnv* env, jobject obj, jstring strName)
{
	auto pws = Get<CWorkspace>(env, obj);
	if (!pws)
		return nullptr;
	auto& vec = CItems<T>::Of(*pws);
	return NewWrapper(env, CItems<T>::Class(), ItemAt(vec, IndexOfName(vec, ToString(env, strName))));
}

template<class T> static void JNICALL Workspace_Insert(JNIEnv* env, jobject obj, jobject item, jint nIndex)
{
	auto pws = Get<CWorkspace>(env, obj);
	auto p = Get<T>(env, item);
	if (pws && p)
		InsertAt(CItems<T>::Of(*pws), p.m_p, nIndex);
}

template<class T> static jboolean JNICALL Workspace_RemoveByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pws = Get<CWorkspace>(env, obj);
	return pws && RemoveAt(CItems<T>::Of(*pws), nIndex);
}

template<class T> static jboolean JNICALL Workspace_RemoveByName(JNIEnv* env, jobject obj, jstring strName)
{
	auto pws = Get<CWorkspace>(env, obj);
	if (!pws)
		return false;
	auto& vec = CItems<T>::Of(*pws);
	return RemoveAt(vec, IndexOfName(vec, ToString(env, strName)));
}

template<class T> static void AddNamed(CWorkspace& ws, const std::string& strName)
{
	CItems<T>::Of(ws).push_back(std::make_shared<T>());
	CItems<T>::Of(ws).back()->m_strName = strName;
}

// <Workspace> with a <Datasource Connection="..."/> a datasource and a named element a map,
// layout and volume
static jstring JNICALL Workspace_ToXML(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	if (!pws)
		return nullptr;
	CXmlNode node;
	node.m_strTag = "Workspace";
	auto AddChild = [&](const char* szTag, const char* szAttribute, const std::string& strValue)
	{
		CXmlNode child;
		child.m_strTag = szTag;
		child.m_mapAttribute[szAttribute] = strValue;
		node.m_vecChild.push_back(child);
	};
	for (auto& pds : pws->m_vecDatasource)
		AddChild("Datasource", "Connection", pds->m_strConnection);
	for (auto& pMap : pws->m_vecMap)
		AddChild("Map", "Name", pMap->m_strName);
	for (auto& pLayout : pws->m_vecLayout)
		AddChild("Layout", "Name", pLayout->m_strName);
	for (auto& pVolume : pws->m_vecVolume)
		AddChild("Volume", "Name", pVolume->m_strName);
	return ToJString(env, node.ToString());
}

static jboolean JNICALL Workspace_FromXML(JNIEnv* env, jobject obj, jstring strXml)
{
	auto pws = Get<CWorkspace>(env, obj);
	CXmlNode node;
	if (!pws || !node.Parse(ToString(env, strXml)) || node.m_strTag != "Workspace")
		return false;
	pws->Clear();
	for (auto& child : node.m_vecChild)
	{
		std::string strName = child.Attribute("Name");
		if (child.m_strTag == "Datasource" && !pws->AddDatasource(child.Attribute("Connection"), false))
			pws->AddDatasource(child.Attribute("Connection"), true);
		else if (child.m_strTag == "Map")
			AddNamed<CMap>(*pws, strName);
		else if (child.m_strTag == "Layout")
			AddNamed<CLayout>(*pws, strName);
		else if (child.m_strTag == "Volume")
			AddNamed<CVolume>(*pws, strName);
	}
	return true;
}

static void JNICALL Workspace_Destroy(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	if (!pws)
		return;
	pws->Clear();
	Detach(env, obj);
}

bool RegisterWorkspace(JNIEnv* env)
{
	static const JNINativeMethod s_methods[] =
	{
		NATIVE("Init", "()V", Workspace_Init),
		NATIVE("LoadSymbol", "(" SIG_STR ")Z", Workspace_LoadSymbol),
		NATIVE("LoadLineSymbol", "(" SIG_STR ")Z", Workspace_LoadLineSymbol),
		NATIVE("LoadFillSymbol", "(" SIG_STR ")Z", Workspace_LoadFillSymbol),
		NATIVE("GetSymbolDatasource", "()" SIG_MG("Datasource"), Workspace_GetSymbolDatasource),
		NATIVE("CreateDatasource", "(" SIG_STR ")" SIG_MG("Datasource"), Workspace_CreateDatasource),
		NATIVE("OpenDatasource", "(" SIG_STR ")" SIG_MG("Datasource"), Workspace_OpenDatasource),
		NATIVE("GetDatasourceCount", "()I", Workspace_GetDatasourceCount),
		NATIVE("GetDatasource", "(I)" SIG_MG("Datasource"), Workspace_GetDatasourceByIndex),
		NATIVE("GetDatasource", "(" SIG_STR ")" SIG_MG("Datasource"), Workspace_GetDatasourceByAlias),
		NATIVE("CloseDatasource", "(" SIG_STR ")Z", Workspace_CloseDatasource),
		NATIVE("GetVolumeCount", "()I", Workspace_GetCount<CVolume>),
		NATIVE("GetVolume", "(I)" SIG_MG("Volume"), Workspace_GetByIndex<CVolume>),
		NATIVE("GetVolume", "(" SIG_STR ")" SIG_MG("Volume"), Workspace_GetByName<CVolume>),
		NATIVE("InsertVolume", "(" SIG_MG("Volume") "I)V", Workspace_Insert<CVolume>),
		NATIVE("RemoveVolume", "(I)Z", Workspace_RemoveByIndex<CVolume>),
		NATIVE("RemoveVolume", "(" SIG_STR ")Z", Workspace_RemoveByName<CVolume>),
		NATIVE("GetMapCount", "()I", Workspace_GetCount<CMap>),
		NATIVE("GetMap", "(I)" SIG_MG("Map"), Workspace_GetByIndex<CMap>),
		NATIVE("GetMap", "(" SIG_STR ")" SIG_MG("Map"), Workspace_GetByName<CMap>),
		NATIVE("InsertMap", "(" SIG_MG("Map") "I)V", Workspace_Insert<CMap>),
		NATIVE("RemoveMap", "(I)Z", Workspace_RemoveByIndex<CMap>),
		NATIVE("RemoveMap", "(" SIG_STR ")Z", Workspace_RemoveByName<CMap>),
		NATIVE("GetLayoutCount", "()I", Workspace_GetCount<CLayout>),
		NATIVE("GetLayout", "(I)" SIG_MG("Layout"), Workspace_GetByIndex<CLayout>),
		NATIVE("GetLayout", "(" SIG_STR ")" SIG_MG("Layout"), Workspace_GetByName<CLayout>),
		NATIVE("InsertLayout", "(" SIG_MG("Layout") "I)V", Workspace_Insert<CLayout>),
		NATIVE("RemoveLayout", "(I)Z", Workspace_RemoveByIndex<CLayout>),
		NATIVE("RemoveLayout", "(" SIG_STR ")Z", Workspace_RemoveByName<CLayout>),
		NATIVE("ToXML", "()" SIG_STR, Workspace_ToXML),
		NATIVE("FromXML", "(" SIG_STR ")Z", Workspace_FromXML),
		NATIVE("Destroy", "()V", Workspace_Destroy),
	};
	return RegisterClass(env, "Workspace", s_methods, COUNT_OF(s_methods));
}
