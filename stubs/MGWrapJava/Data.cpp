// Stand-in for the native engine behind com.mg.objects (not the engine itself): the natives of
// Datasource, Dataset, DatasetRaster, DatasetVector, Scanline and Recordset, over data held in memory.
#include "Objects.h"

#include <cmath>
#include <cstring>
#include <regex>
#include <strings.h>

std::shared_ptr<CDataset> CDatasource::GetDataset(const std::string& strName) const
{
	return ItemAt(m_vecDataset, IndexOfName(m_vecDataset, strName));
}

bool CDatasource::AddDataset(const std::shared_ptr<CDataset>& pDataset)
{
	if (pDataset->m_strName.empty() || GetDataset(pDataset->m_strName))
		return false;
	pDataset->m_pDatasource = shared_from_this();
	m_vecDataset.push_back(pDataset);
	return true;
}

std::shared_ptr<CDatasetRaster> CDatasource::CreateDatasetRaster(const json& jSpec)
{
	auto pdr = std::make_shared<CDatasetRaster>();
	pdr->m_strName = JsonText(jSpec, "Name");
	if (!JsonText(jSpec, "ValueType").empty())
		pdr->m_strValueType = JsonText(jSpec, "ValueType");
	pdr->m_nWidth = atoi(JsonText(jSpec, "Width").c_str());
	pdr->m_nHeight = atoi(JsonText(jSpec, "Height").c_str());
	if (pdr->m_nWidth <= 0 || pdr->m_nHeight <= 0 || !AddDataset(pdr))
		return nullptr;
	pdr->Allocate();
	return pdr;
}

std::shared_ptr<CDatasetVector> CDatasource::CreateDatasetVector(const json& jSpec)
{
	auto pdv = std::make_shared<CDatasetVector>();
	pdv->m_strName = JsonText(jSpec, "Name");
	pdv->m_strType = JsonText(jSpec, "Type");
	return AddDataset(pdv) ? pdv : nullptr;
}

bool CDatasource::DeleteDataset(const std::string& strName)
{
	return RemoveAt(m_vecDataset, IndexOfName(m_vecDataset, strName));
}

void CDatasetRaster::Allocate()
{
	m_vecCell.assign((size_t)m_nWidth * m_nHeight, m_dNoData);
	m_bLoaded = true;
}

bool CDatasetRaster::Load()
{
	if (m_bLoaded)
		return true;
	auto pds = m_pDatasource.lock();
	return pds && pds->LoadRaster(*this);
}

MGRect CDatasetVector::GetBounds() const
{
	if (m_bBoundsSet)
		return m_rcBounds;
	// the bounds of the records' bounds' corners
	CGeometry corners("GeoLine");
	corners.m_vecSub.emplace_back();
	for (auto& rec : m_vecRecord)
	{
		if (!rec.pGeometry)
			continue;
		const MGRect& rc = rec.pGeometry->m_rcBounds;
		corners.m_vecSub[0].insert(corners.m_vecSub[0].end(), {{rc.x, rc.y}, {rc.x + rc.w, rc.y + rc.h}});
	}
	corners.ComputeBounds();
	return corners.m_rcBounds;
}

CRecord* CDatasetVector::Find(int nID)
{
	auto it = std::lower_bound(m_vecRecord.begin(), m_vecRecord.end(), nID, [](const CRecord& rec, int n) { return rec.nID < n; });
	return it != m_vecRecord.end() && it->nID == nID ? &*it : nullptr;
}

bool CDatasetVector::Erase(int nID)
{
	CRecord* pRecord = Find(nID);
	if (pRecord == nullptr)
		return false;
	m_vecRecord.erase(m_vecRecord.begin() + (pRecord - m_vecRecord.data()));
	return true;
}

int CDatasetVector::Append(CRecord rec)
{
	rec.nID = m_nNextID++;
	m_vecRecord.push_back(rec);
	return rec.nID;
}

CRecord* CRecordset::Current()
{
	if (m_nPos < 0 || m_nPos >= (int)m_vecID.size())
		return nullptr;
	return m_pDataset->Find(m_vecID[m_nPos]);
}

jobject NewDataset(JNIEnv* env, const std::shared_ptr<CDataset>& pDataset)
{
	return NewWrapper(env, std::dynamic_pointer_cast<CDatasetRaster>(pDataset) ? "DatasetRaster" : "DatasetVector", pDataset);
}

// A record's value of a field; ID is the record's id unless a field has that name
static json FieldValue(const CRecord& rec, const std::string& strField)
{
	auto it = rec.mapValue.find(strField);
	if (it != rec.mapValue.end())
		return it->second;
	return strField == "ID" ? json(rec.nID) : json();
}

// A Where filter: comparisons of fields ([Name] or Name) with numbers and quoted strings, joined by
// AND and OR, in parentheses where needed
class CWhere
{
public:
	bool Parse(const std::string& strWhere)
	{
		static const std::regex s_token("\\s*(\\[[^\\]]*\\]|'[^']*'|\"[^\"]*\"|[0-9.+-][0-9.eE+-]*|[A-Za-z_][A-Za-z0-9_]*|<=|>=|<>|!=|==|[=<>()])");
		std::smatch match;
		std::string strRest = strWhere;
		while (std::regex_search(strRest, match, s_token, std::regex_constants::match_continuous))
		{
			m_vecToken.push_back(match[1]);
			strRest = match.suffix();
		}
		if (strRest.find_first_not_of(" \t\r\n") != std::string::npos)
			return false;
		// Checked by a trial run on an empty record
		return m_vecToken.empty() || (Match(CRecord()), !m_bError);
	}

	bool Match(const CRecord& rec)
	{
		if (m_vecToken.empty())
			return true;
		m_pRecord = &rec;
		m_nPos = 0;
		m_bError = false;
		bool bMatch = Or();
		if (m_nPos != m_vecToken.size())
			m_bError = true;
		return bMatch && !m_bError;
	}

private:
	std::vector<std::string> m_vecToken;
	size_t m_nPos = 0;
	bool m_bError = false;
	const CRecord* m_pRecord = nullptr;

	std::string Peek() const { return m_nPos < m_vecToken.size() ? m_vecToken[m_nPos] : ""; }

	bool IsKeyword(const char* szKeyword) const
	{
		return strcasecmp(Peek().c_str(), szKeyword) == 0;
	}

	bool Or()
	{
		bool bValue = And();
		while (IsKeyword("OR"))
		{
			m_nPos++;
			bValue = And() || bValue;
		}
		return bValue;
	}

	bool And()
	{
		bool bValue = Term();
		while (IsKeyword("AND"))
		{
			m_nPos++;
			bValue = Term() && bValue;
		}
		return bValue;
	}

	bool Term()
	{
		if (Peek() == "(")
		{
			m_nPos++;
			bool bValue = Or();
			if (Peek() != ")")
				m_bError = true;
			m_nPos++;
			return bValue;
		}
		json jLeft = Operand();
		std::string strOperator = Peek();
		static const std::set<std::string> s_setOperator = {"=", "==", "<>", "!=", "<", "<=", ">", ">="};
		if (s_setOperator.count(strOperator) == 0)
		{
			m_bError = true;
			return false;
		}
		m_nPos++;
		json jRight = Operand();
		// -1, 0 or 1; 2 when the two can't be ordered
		int nCompare;
		if (jLeft.is_number() && jRight.is_number())
			nCompare = jLeft.get<double>() < jRight.get<double>() ? -1 : jLeft.get<double>() > jRight.get<double>();
		else if (jLeft.is_string() && jRight.is_string())
			nCompare = std::max(-1, std::min(1, jLeft.get<std::string>().compare(jRight.get<std::string>())));
		else
			nCompare = jLeft == jRight ? 0 : 2;
		if (strOperator == "=" || strOperator == "==")
			return nCompare == 0;
		if (strOperator == "<>" || strOperator == "!=")
			return nCompare != 0;
		if (nCompare == 2)
			return false;
		if (strOperator == "<")
			return nCompare < 0;
		if (strOperator == "<=")
			return nCompare <= 0;
		if (strOperator == ">")
			return nCompare > 0;
		return nCompare >= 0;
	}

	json Operand()
	{
		std::string strToken = Peek();
		m_nPos++;
		if (strToken.empty() || strchr("()=<>!", strToken[0]) != nullptr || IsKeywordToken(strToken))
		{
			m_bError = true;
			return json();
		}
		if (strToken[0] == '[')
			return FieldValue(*m_pRecord, strToken.substr(1, strToken.size() - 2));
		if (strToken[0] == '\'' || strToken[0] == '"')
			return strToken.substr(1, strToken.size() - 2);
		if (isalpha((unsigned char)strToken[0]) || strToken[0] == '_')
			return FieldValue(*m_pRecord, strToken);
		char* pEnd = nullptr;
		double dValue = strtod(strToken.c_str(), &pEnd);
		if (*pEnd != '\0')
			m_bError = true;
		return dValue;
	}

	static bool IsKeywordToken(const std::string& strToken)
	{
		return strcasecmp(strToken.c_str(), "AND") == 0 || strcasecmp(strToken.c_str(), "OR") == 0;
	}
};

// Even-odd test over every ring
static bool InRegion(const MGPoint& pt, const CGeometry& region)
{
	bool bIn = false;
	for (auto& ring : region.m_vecSub)
		bIn ^= InRing(pt, ring);
	return bIn;
}

// Within: the filter geometry lies within the record's geometry (a region holding all its points,
// or a point at the same place)
static bool Within(const CGeometry& filter, const CGeometry* pGeometry)
{
	if (pGeometry == nullptr)
		return false;
	std::vector<MGPoint> vecPoint;
	for (auto& sub : filter.m_vecSub)
		vecPoint.insert(vecPoint.end(), sub.begin(), sub.end());
	if (vecPoint.empty())
		vecPoint.push_back(filter.m_ptOrigin);
	const std::vector<std::vector<MGPoint>>& vecSub = pGeometry->m_vecSub;
	for (auto& pt : vecPoint)
	{
		bool bIn;
		if (pGeometry->m_strClass == "GeoRegion")
			bIn = InRegion(pt, *pGeometry);
		else
			bIn = pGeometry->m_strClass == "GeoPoint" && !vecSub.empty() && !vecSub[0].empty() && vecSub[0][0].x == pt.x && vecSub[0][0].y == pt.y;
		if (!bIn)
			return false;
	}
	return true;
}

// Query(filter, geometry): null or "" every record, else a JSON filter with Where, SpatialRel
// (Within) and Fields (count(f), min(f) or max(f)); null for a filter it can't read
static std::shared_ptr<CRecordset> Query(const std::shared_ptr<CDatasetVector>& pdv, const std::string& strFilter, const CGeometry* pFilter)
{
	json jFilter = ParseJson(strFilter);
	if (!strFilter.empty() && !jFilter.is_object())
		return nullptr;
	std::string strRel = JsonText(jFilter, "SpatialRel");
	if (!strRel.empty() && (strRel != "Within" || pFilter == nullptr))
		return nullptr;
	CWhere where;
	if (!where.Parse(JsonText(jFilter, "Where")))
		return nullptr;
	auto prs = std::make_shared<CRecordset>();
	prs->m_pDataset = pdv;
	for (auto& rec : pdv->m_vecRecord)
	{
		if (where.Match(rec) && (strRel.empty() || Within(*pFilter, rec.pGeometry.get())))
			prs->m_vecID.push_back(rec.nID);
	}
	static const std::regex s_aggregate("\\s*(count|min|max)\\s*\\(\\s*\\[?([^\\])\\s]*)\\]?\\s*\\)\\s*", std::regex::icase);
	std::smatch match;
	std::string strFields = JsonText(jFilter, "Fields");
	if (std::regex_match(strFields, match, s_aggregate))
	{
		std::string strFunction = match[1], strField = match[2];
		int nCount = 0;
		json jExtreme;
		for (int nID : prs->m_vecID)
		{
			json jValue = FieldValue(*pdv->Find(nID), strField);
			if (jValue.is_null() && strField != "*")
				continue;
			nCount++;
			if (jValue.is_number() && (jExtreme.is_null() ||
				(strcasecmp(strFunction.c_str(), "min") == 0 ? jValue.get<double>() < jExtreme.get<double>() : jValue.get<double>() > jExtreme.get<double>())))
				jExtreme = jValue;
		}
		prs->m_bAggregate = true;
		prs->m_jAggregate = strcasecmp(strFunction.c_str(), "count") == 0 ? json(nCount) : jExtreme;
	}
	return prs;
}

// Field values between Java objects and JSON
static json FromJava(JNIEnv* env, jobject obj)
{
	if (obj == nullptr)
		return json();
	auto IsA = [&](const char* szClass)
	{
		jclass cls = env->FindClass(szClass);
		bool bIs = env->IsInstanceOf(obj, cls);
		env->DeleteLocalRef(cls);
		return bIs;
	};
	auto Call = [&](const char* szClass, const char* szMethod, const char* szSignature)
	{
		jclass cls = env->FindClass(szClass);
		jmethodID mid = env->GetMethodID(cls, szMethod, szSignature);
		env->DeleteLocalRef(cls);
		return mid;
	};
	if (IsA("java/lang/String"))
		return ToString(env, (jstring)obj);
	if (IsA("java/lang/Boolean"))
		return (bool)env->CallBooleanMethod(obj, Call("java/lang/Boolean", "booleanValue", "()Z"));
	if (IsA("java/lang/Double") || IsA("java/lang/Float"))
		return env->CallDoubleMethod(obj, Call("java/lang/Number", "doubleValue", "()D"));
	if (IsA("java/lang/Number"))
		return (long long)env->CallLongMethod(obj, Call("java/lang/Number", "longValue", "()J"));
	return ToString(env, (jstring)env->CallObjectMethod(obj, Call("java/lang/Object", "toString", "()" SIG_STR)));
}

static jobject ToJava(JNIEnv* env, const json& jValue)
{
	auto Box = [&](const char* szClass, const char* szSignature, auto value)
	{
		jclass cls = env->FindClass(szClass);
		jobject obj = env->CallStaticObjectMethod(cls, env->GetStaticMethodID(cls, "valueOf", szSignature), value);
		env->DeleteLocalRef(cls);
		return obj;
	};
	if (jValue.is_null())
		return nullptr;
	if (jValue.is_boolean())
		return Box("java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (jboolean)jValue.get<bool>());
	if (jValue.is_number_integer())
	{
		long long lValue = jValue.get<long long>();
		if (lValue == (jint)lValue)
			return Box("java/lang/Integer", "(I)Ljava/lang/Integer;", (jint)lValue);
		return Box("java/lang/Long", "(J)Ljava/lang/Long;", (jlong)lValue);
	}
	if (jValue.is_number())
		return Box("java/lang/Double", "(D)Ljava/lang/Double;", jValue.get<double>());
	return ToJString(env, jValue.is_string() ? jValue.get<std::string>() : jValue.dump());
}

// Datasource

static jobject JNICALL Datasource_CreateDatasetVector(JNIEnv* env, jobject obj, jstring strSpec)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds ? NewWrapper(env, "DatasetVector", pds->CreateDatasetVector(ParseJson(ToString(env, strSpec)))) : nullptr;
}

static jobject JNICALL Datasource_CreateDatasetRaster(JNIEnv* env, jobject obj, jstring strSpec)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds ? NewWrapper(env, "DatasetRaster", pds->CreateDatasetRaster(ParseJson(ToString(env, strSpec)))) : nullptr;
}

static jboolean JNICALL Datasource_DeleteDataset(JNIEnv* env, jobject obj, jstring strName)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds && pds->DeleteDataset(ToString(env, strName));
}

static jint JNICALL Datasource_GetDatasetCount(JNIEnv* env, jobject obj)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds ? (jint)pds->m_vecDataset.size() : 0;
}

static jobject JNICALL Datasource_GetDatasetByIndex(JNIEnv* env, jobject obj, jint nIndex)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds ? NewDataset(env, ItemAt(pds->m_vecDataset, nIndex)) : nullptr;
}

static jobject JNICALL Datasource_GetDatasetByName(JNIEnv* env, jobject obj, jstring strName)
{
	auto pds = Get<CDatasource>(env, obj);
	return pds ? NewDataset(env, pds->GetDataset(ToString(env, strName))) : nullptr;
}

// Dataset

static jboolean JNICALL Dataset_Open(JNIEnv* env, jobject obj)
{
	auto pDataset = Get<CDataset>(env, obj);
	auto pdr = std::dynamic_pointer_cast<CDatasetRaster>(pDataset.m_p);
	return pDataset && (!pdr || pdr->Load());
}

// A dataset holds nothing open beyond its cache, which stays until the datasource goes
static void JNICALL Dataset_Close(JNIEnv*, jobject)
{
}

static jstring JNICALL Dataset_GetType(JNIEnv* env, jobject obj)
{
	auto pDataset = Get<CDataset>(env, obj);
	return pDataset ? ToJString(env, pDataset->GetType()) : nullptr;
}

static jobject JNICALL Dataset_GetBounds(JNIEnv* env, jobject obj)
{
	auto pDataset = Get<CDataset>(env, obj);
	return pDataset ? NewRect2D(env, pDataset->GetBounds()) : nullptr;
}

static void JNICALL Dataset_SetBounds(JNIEnv* env, jobject obj, jobject rect)
{
	auto pDataset = Get<CDataset>(env, obj);
	if (pDataset && rect != nullptr)
		pDataset->SetBounds(GetRect2D(env, rect));
}

static jboolean JNICALL Dataset_SetPropertyValue(JNIEnv* env, jobject obj, jstring strName, jstring strValue)
{
	return SetPropertyValue<CDataset>(env, obj, strName, strValue, 0);
}

static jobject JNICALL Dataset_GetDatasource(JNIEnv* env, jobject obj)
{
	auto pDataset = Get<CDataset>(env, obj);
	return pDataset ? NewWrapper(env, "Datasource", pDataset->m_pDatasource.lock()) : nullptr;
}

// DatasetRaster

// Cells that were no-data stay no-data
static void JNICALL DatasetRaster_SetNoDataValue(JNIEnv* env, jobject obj, jdouble dNoData)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr || pdr->m_dNoData == dNoData || !pdr->Load())
		return;
	for (size_t i = 0; i < pdr->m_vecCell.size(); i++)
	{
		if (pdr->m_vecCell[i] == pdr->m_dNoData)
		{
			pdr->m_vecCell[i] = dNoData;
			pdr->m_setDirtyRow.insert((int)(i / pdr->m_nWidth));
		}
	}
	pdr->m_dNoData = dNoData;
}

static jdouble JNICALL DatasetRaster_GetValue(JNIEnv* env, jobject obj, jint nCol, jint nRow)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr)
		return 0;
	if (!pdr->Contains(nCol, nRow) || !pdr->Load())
		return pdr->m_dNoData;
	return pdr->m_vecCell[(size_t)nRow * pdr->m_nWidth + nCol];
}

static void JNICALL DatasetRaster_SetValue(JNIEnv* env, jobject obj, jint nCol, jint nRow, jdouble dValue)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr || !pdr->Contains(nCol, nRow) || !pdr->Load())
		return;
	pdr->m_vecCell[(size_t)nRow * pdr->m_nWidth + nCol] = dValue;
	pdr->m_setDirtyRow.insert(nRow);
}

// nCount rows from row nRow, row after row in the scanline
static jboolean JNICALL DatasetRaster_GetScanline(JNIEnv* env, jobject obj, jint nRow, jint nCount, jobject scanline)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	auto psl = Get<CScanline>(env, scanline);
	if (!pdr || !psl || nRow < 0 || nCount <= 0 || nRow + nCount > pdr->m_nHeight || !pdr->Load())
		return false;
	auto itBegin = pdr->m_vecCell.begin() + (size_t)nRow * pdr->m_nWidth;
	psl->m_vecValue.assign(itBegin, itBegin + (size_t)nCount * pdr->m_nWidth);
	return true;
}

static void JNICALL DatasetRaster_SetScanline(JNIEnv* env, jobject obj, jint nRow, jint nCount, jobject scanline)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	auto psl = Get<CScanline>(env, scanline);
	if (!pdr || !psl || !pdr->Load())
		return;
	for (int nLine = 0; nLine < nCount; nLine++)
	{
		int nTarget = nRow + nLine;
		size_t nStart = (size_t)nLine * pdr->m_nWidth;
		if (nTarget < 0 || nTarget >= pdr->m_nHeight || nStart >= psl->m_vecValue.size())
			continue;
		size_t nValues = std::min((size_t)pdr->m_nWidth, psl->m_vecValue.size() - nStart);
		std::copy_n(psl->m_vecValue.begin() + nStart, nValues, pdr->m_vecCell.begin() + (size_t)nTarget * pdr->m_nWidth);
		pdr->m_setDirtyRow.insert(nTarget);
	}
}

// Cells counted from the top left corner of the bounds
static jobject JNICALL DatasetRaster_PointToCell(JNIEnv* env, jobject obj, jobject pt)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr || pdr->CellWidth() == 0 || pdr->CellHeight() == 0)
		return nullptr;
	MGPoint point = GetPoint2D(env, pt);
	const MGRect& rc = pdr->m_rcBounds;
	return NewPoint2D(env, MGPoint{floor((point.x - rc.x) / pdr->CellWidth()), floor((rc.y + rc.h - point.y) / pdr->CellHeight())});
}

// The centre of the cell
static jobject JNICALL DatasetRaster_CellToPoint(JNIEnv* env, jobject obj, jobject cell)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr)
		return nullptr;
	MGPoint ptCell = GetPoint2D(env, cell);
	const MGRect& rc = pdr->m_rcBounds;
	return NewPoint2D(env, MGPoint{rc.x + (ptCell.x + 0.5) * pdr->CellWidth(), rc.y + rc.h - (ptCell.y + 0.5) * pdr->CellHeight()});
}

// The extremes of the cells that are not no-data; no-data both when there are none
static void JNICALL DatasetRaster_CalcExtreme(JNIEnv* env, jobject obj)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	if (!pdr || !pdr->Load())
		return;
	pdr->m_dMin = HUGE_VAL;
	pdr->m_dMax = -HUGE_VAL;
	for (double dValue : pdr->m_vecCell)
	{
		if (dValue == pdr->m_dNoData || std::isnan(dValue))
			continue;
		pdr->m_dMin = std::min(pdr->m_dMin, dValue);
		pdr->m_dMax = std::max(pdr->m_dMax, dValue);
	}
	if (pdr->m_dMin > pdr->m_dMax)
		pdr->m_dMin = pdr->m_dMax = pdr->m_dNoData;
}

static void JNICALL DatasetRaster_FlushCache(JNIEnv* env, jobject obj)
{
	auto pdr = Get<CDatasetRaster>(env, obj);
	auto pds = pdr ? pdr->m_pDatasource.lock() : nullptr;
	if (pds && pds->FlushRaster(*pdr))
		pdr->m_setDirtyRow.clear();
}

// DatasetVector

static jboolean JNICALL DatasetVector_AddField(JNIEnv* env, jobject obj, jstring strField)
{
	auto pdv = Get<CDatasetVector>(env, obj);
	json jField = ParseJson(ToString(env, strField));
	CField field{JsonText(jField, "Name"), JsonText(jField, "Type"), JsonText(jField, "ForeignName")};
	if (!pdv || field.strName.empty())
		return false;
	for (auto& existing : pdv->m_vecField)
	{
		if (existing.strName == field.strName)
			return false;
	}
	pdv->m_vecField.push_back(field);
	return true;
}

static jstring JNICALL DatasetVector_GetFields(JNIEnv* env, jobject obj)
{
	auto pdv = Get<CDatasetVector>(env, obj);
	if (!pdv)
		return nullptr;
	json jFields = json::array();
	for (auto& field : pdv->m_vecField)
		jFields.push_back({{"Name", field.strName}, {"Type", field.strType}, {"ForeignName", field.strForeignName}});
	return ToJString(env, jFields.dump());
}

static jobject JNICALL DatasetVector_Query(JNIEnv* env, jobject obj, jstring strFilter, jobject geometry)
{
	auto pdv = Get<CDatasetVector>(env, obj);
	auto pFilter = Get<CGeometry>(env, geometry);
	return pdv ? NewWrapper(env, "Recordset", Query(pdv.m_p, ToString(env, strFilter), pFilter.m_p.get())) : nullptr;
}

// Scanline

static void JNICALL Scanline_Init(JNIEnv* env, jobject obj, jstring strValueType, jint nValueCount)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	auto psl = std::make_shared<CScanline>();
	psl->m_strValueType = ToString(env, strValueType);
	psl->m_vecValue.resize(std::max(nValueCount, 0));
	Attach(env, obj, psl);
}

static void JNICALL Scanline_SetValueCount(JNIEnv* env, jobject obj, jint nValueCount)
{
	auto psl = Get<CScanline>(env, obj);
	if (psl)
		psl->m_vecValue.resize(std::max(nValueCount, 0));
}

static jint JNICALL Scanline_GetValueCount(JNIEnv* env, jobject obj)
{
	auto psl = Get<CScanline>(env, obj);
	return psl ? (jint)psl->m_vecValue.size() : 0;
}

static jdouble JNICALL Scanline_GetValue(JNIEnv* env, jobject obj, jint nIndex)
{
	auto psl = Get<CScanline>(env, obj);
	return psl && nIndex >= 0 && nIndex < (int)psl->m_vecValue.size() ? psl->m_vecValue[nIndex] : 0;
}

static void JNICALL Scanline_SetValue(JNIEnv* env, jobject obj, jint nIndex, jdouble dValue)
{
	auto psl = Get<CScanline>(env, obj);
	if (psl && nIndex >= 0 && nIndex < (int)psl->m_vecValue.size())
		psl->m_vecValue[nIndex] = dValue;
}

// Recordset

static jboolean JNICALL Recordset_AddNew(JNIEnv* env, jobject obj, jobject geometry)
{
	auto prs = Get<CRecordset>(env, obj);
	auto pGeometry = Get<CGeometry>(env, geometry);
	if (!prs || !pGeometry || prs->m_bAggregate)
		return false;
	// The record keeps the geometry object itself
	prs->m_recEdit = CRecord();
	prs->m_recEdit.pGeometry = pGeometry.m_p;
	prs->m_nMode = CRecordset::MODE_NEW;
	return true;
}

static jboolean JNICALL Recordset_Edit(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	CRecord* pRecord = prs ? prs->Current() : nullptr;
	if (pRecord == nullptr)
		return false;
	prs->m_recEdit = *pRecord;
	prs->m_nMode = CRecordset::MODE_EDIT;
	return true;
}

// The record being added or edited; the current one starts an edit when none is
static CRecord* Editing(CRecordset& rs)
{
	if (rs.m_nMode == CRecordset::MODE_NONE)
	{
		CRecord* pRecord = rs.Current();
		if (pRecord == nullptr)
			return nullptr;
		rs.m_recEdit = *pRecord;
		rs.m_nMode = CRecordset::MODE_EDIT;
	}
	return &rs.m_recEdit;
}

static jboolean JNICALL Recordset_SetFieldValue(JNIEnv* env, jobject obj, jstring strField, jobject value)
{
	auto prs = Get<CRecordset>(env, obj);
	std::string strName = ToString(env, strField);
	if (!prs)
		return false;
	auto& vecField = prs->m_pDataset->m_vecField;
	if (std::none_of(vecField.begin(), vecField.end(), [&](const CField& field) { return field.strName == strName; }))
		return false;
	CRecord* pRecord = Editing(*prs);
	if (pRecord == nullptr)
		return false;
	pRecord->mapValue[strName] = FromJava(env, value);
	return true;
}

static jboolean JNICALL Recordset_SetGeometry(JNIEnv* env, jobject obj, jobject geometry)
{
	auto prs = Get<CRecordset>(env, obj);
	auto pGeometry = Get<CGeometry>(env, geometry);
	CRecord* pRecord = prs && pGeometry ? Editing(*prs) : nullptr;
	if (pRecord == nullptr)
		return false;
	pRecord->pGeometry = pGeometry.m_p;
	return true;
}

// Writes the record added or edited to the dataset; its ID, 0 when there was none
static jint JNICALL Recordset_Update(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs)
		return 0;
	int nID = 0;
	if (prs->m_nMode == CRecordset::MODE_NEW)
	{
		nID = prs->m_pDataset->Append(prs->m_recEdit);
		prs->m_vecID.push_back(nID);
		prs->m_nPos = (int)prs->m_vecID.size() - 1;
	}
	else if (prs->m_nMode == CRecordset::MODE_EDIT)
	{
		CRecord* pRecord = prs->m_pDataset->Find(prs->m_recEdit.nID);
		if (pRecord != nullptr)
		{
			*pRecord = prs->m_recEdit;
			nID = pRecord->nID;
		}
	}
	prs->m_nMode = CRecordset::MODE_NONE;
	return nID;
}

static jboolean JNICALL Recordset_Delete(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs || prs->Current() == nullptr)
		return false;
	prs->m_pDataset->Erase(prs->m_vecID[prs->m_nPos]);
	prs->m_vecID.erase(prs->m_vecID.begin() + prs->m_nPos);
	prs->m_nMode = CRecordset::MODE_NONE;
	return true;
}

static jboolean JNICALL Recordset_DeleteAll(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs)
		return false;
	for (int nID : prs->m_vecID)
		prs->m_pDataset->Erase(nID);
	prs->m_vecID.clear();
	prs->m_nPos = 0;
	prs->m_nMode = CRecordset::MODE_NONE;
	return true;
}

static jboolean JNICALL Recordset_IsBOF(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return !prs || prs->m_vecID.empty() || prs->m_nPos < 0;
}

static jboolean JNICALL Recordset_IsEOF(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return !prs || prs->m_vecID.empty() || prs->m_nPos >= (int)prs->m_vecID.size();
}

// Moves the cursor to nPos, kept between -1 and the record count; true when it is on a record
static jboolean MoveTo(CRecordset& rs, int nPos)
{
	rs.m_nPos = std::max(-1, std::min(nPos, (int)rs.m_vecID.size()));
	rs.m_nMode = CRecordset::MODE_NONE;
	return rs.m_nPos >= 0 && rs.m_nPos < (int)rs.m_vecID.size();
}

static jboolean JNICALL Recordset_MoveFirst(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return prs && MoveTo(*prs, 0);
}

static jboolean JNICALL Recordset_MoveLast(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return prs && MoveTo(*prs, (int)prs->m_vecID.size() - 1);
}

static jboolean JNICALL Recordset_MoveNext(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return prs && MoveTo(*prs, prs->m_nPos + 1);
}

static jboolean JNICALL Recordset_MovePrev(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	return prs && MoveTo(*prs, prs->m_nPos - 1);
}

static jint JNICALL Recordset_GetID(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	CRecord* pRecord = prs ? prs->Current() : nullptr;
	return pRecord == nullptr ? -1 : pRecord->nID;
}

static jboolean JNICALL Recordset_Seek(JNIEnv* env, jobject obj, jint nID)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs)
		return false;
	auto it = std::find(prs->m_vecID.begin(), prs->m_vecID.end(), nID);
	return it != prs->m_vecID.end() && MoveTo(*prs, (int)(it - prs->m_vecID.begin()));
}

// A copy of the record's geometry, which the caller destroys
static jobject JNICALL Recordset_GetGeometry(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	CRecord* pRecord = prs ? prs->Current() : nullptr;
	if (pRecord == nullptr || !pRecord->pGeometry)
		return nullptr;
	return NewGeometry(env, std::make_shared<CGeometry>(*pRecord->pGeometry));
}

// The current record's value of a field; with null, an aggregate's value
static jobject JNICALL Recordset_GetFieldValue(JNIEnv* env, jobject obj, jstring strField)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs)
		return nullptr;
	if (strField == nullptr)
		return prs->m_bAggregate ? ToJava(env, prs->m_jAggregate) : nullptr;
	CRecord* pRecord = prs->Current();
	return pRecord == nullptr ? nullptr : ToJava(env, FieldValue(*pRecord, ToString(env, strField)));
}

static jint JNICALL Recordset_GetRecordCount(JNIEnv* env, jobject obj)
{
	auto prs = Get<CRecordset>(env, obj);
	if (!prs)
		return 0;
	return prs->m_bAggregate ? 1 : (jint)prs->m_vecID.size();
}

bool RegisterData(JNIEnv* env)
{
	static const JNINativeMethod s_datasource[] =
	{
		NATIVE("GetAlias", "()" SIG_STR, (GetString<CDatasource, &CDatasource::m_strAlias>)),
		NATIVE("CreateDatasetVector", "(" SIG_STR ")" SIG_MG("DatasetVector"), Datasource_CreateDatasetVector),
		NATIVE("CreateDatasetRaster", "(" SIG_STR ")" SIG_MG("DatasetRaster"), Datasource_CreateDatasetRaster),
		NATIVE("DeleteDataset", "(" SIG_STR ")Z", Datasource_DeleteDataset),
		NATIVE("GetDatasetCount", "()I", Datasource_GetDatasetCount),
		NATIVE("GetDataset", "(I)" SIG_MG("Dataset"), Datasource_GetDatasetByIndex),
		NATIVE("GetDataset", "(" SIG_STR ")" SIG_MG("Dataset"), Datasource_GetDatasetByName),
	};
	static const JNINativeMethod s_dataset[] =
	{
		NATIVE("Open", "()Z", Dataset_Open),
		NATIVE("Close", "()V", Dataset_Close),
		NATIVE("GetType", "()" SIG_STR, Dataset_GetType),
		NATIVE("GetName", "()" SIG_STR, (GetString<CDataset, &CDataset::m_strName>)),
		NATIVE("GetMetadata", "()" SIG_STR, (GetString<CDataset, &CDataset::m_strMetadata>)),
		NATIVE("GetBounds", "()" SIG_RECT, Dataset_GetBounds),
		NATIVE("SetBounds", "(" SIG_RECT ")V", Dataset_SetBounds),
		NATIVE("SetProjection", "(" SIG_STR ")V", SetProjection<CDataset>),
		NATIVE("GetProjection", "()" SIG_MG("Projection"), GetProjection<CDataset>),
		NATIVE("SetPropertyValue", "(" SIG_STR SIG_STR ")Z", Dataset_SetPropertyValue),
		NATIVE("GetDatasource", "()" SIG_MG("Datasource"), Dataset_GetDatasource),
	};
	static const JNINativeMethod s_raster[] =
	{
		NATIVE("GetValueType", "()" SIG_STR, (GetString<CDatasetRaster, &CDatasetRaster::m_strValueType>)),
		NATIVE("GetWidth", "()I", (GetInt<CDatasetRaster, &CDatasetRaster::m_nWidth>)),
		NATIVE("GetHeight", "()I", (GetInt<CDatasetRaster, &CDatasetRaster::m_nHeight>)),
		NATIVE("GetNoDataValue", "()D", (GetDouble<CDatasetRaster, &CDatasetRaster::m_dNoData>)),
		NATIVE("SetNoDataValue", "(D)V", DatasetRaster_SetNoDataValue),
		NATIVE("GetValue", "(II)D", DatasetRaster_GetValue),
		NATIVE("SetValue", "(IID)V", DatasetRaster_SetValue),
		NATIVE("GetScanline", "(II" SIG_MG("Scanline") ")Z", DatasetRaster_GetScanline),
		NATIVE("SetScanline", "(II" SIG_MG("Scanline") ")V", DatasetRaster_SetScanline),
		NATIVE("PointToCell", "(" SIG_PT ")" SIG_PT, DatasetRaster_PointToCell),
		NATIVE("CellToPoint", "(" SIG_PT ")" SIG_PT, DatasetRaster_CellToPoint),
		NATIVE_COUNT_PROPERTY(CDataset),
		NATIVE_SET_PROPERTY(CDataset),
		NATIVE_GET_PROPERTY(CDataset),
		NATIVE("CalcExtreme", "()V", DatasetRaster_CalcExtreme),
		NATIVE("GetMinValue", "()D", (GetDouble<CDatasetRaster, &CDatasetRaster::m_dMin>)),
		NATIVE("GetMaxValue", "()D", (GetDouble<CDatasetRaster, &CDatasetRaster::m_dMax>)),
		NATIVE("FlushCache", "()V", DatasetRaster_FlushCache),
	};
	static const JNINativeMethod s_vector[] =
	{
		NATIVE("AddField", "(" SIG_STR ")Z", DatasetVector_AddField),
		NATIVE("GetFields", "()" SIG_STR, DatasetVector_GetFields),
		NATIVE("Query", "(" SIG_STR SIG_MG("Geometry") ")" SIG_MG("Recordset"), DatasetVector_Query),
	};
	static const JNINativeMethod s_scanline[] =
	{
		NATIVE("Init", "(" SIG_STR "I)V", Scanline_Init),
		NATIVE("Destroy", "()V", Detach),
		NATIVE("SetValueType", "(" SIG_STR ")V", (SetString<CScanline, &CScanline::m_strValueType>)),
		NATIVE("SetValueCount", "(I)V", Scanline_SetValueCount),
		NATIVE("GetValueCount", "()I", Scanline_GetValueCount),
		NATIVE("GetValue", "(I)D", Scanline_GetValue),
		NATIVE("SetValue", "(ID)V", Scanline_SetValue),
	};
	static const JNINativeMethod s_recordset[] =
	{
		NATIVE("AddNew", "(" SIG_MG("Geometry") ")Z", Recordset_AddNew),
		NATIVE("Edit", "()Z", Recordset_Edit),
		NATIVE("SetFieldValue", "(" SIG_STR "Ljava/lang/Object;)Z", Recordset_SetFieldValue),
		NATIVE("SetGeometry", "(" SIG_MG("Geometry") ")Z", Recordset_SetGeometry),
		NATIVE("Update", "()I", Recordset_Update),
		NATIVE("Delete", "()Z", Recordset_Delete),
		NATIVE("DeleteAll", "()Z", Recordset_DeleteAll),
		NATIVE("IsBOF", "()Z", Recordset_IsBOF),
		NATIVE("IsEOF", "()Z", Recordset_IsEOF),
		NATIVE("MoveFirst", "()Z", Recordset_MoveFirst),
		NATIVE("MoveLast", "()Z", Recordset_MoveLast),
		NATIVE("MoveNext", "()Z", Recordset_MoveNext),
		NATIVE("MovePrev", "()Z", Recordset_MovePrev),
		NATIVE("GetID", "()I", Recordset_GetID),
		NATIVE("Seek", "(I)Z", Recordset_Seek),
		NATIVE("GetGeometry", "()" SIG_MG("Geometry"), Recordset_GetGeometry),
		NATIVE("GetFieldValue", "(" SIG_STR ")Ljava/lang/Object;", Recordset_GetFieldValue),
		NATIVE("GetRecordCount", "()I", Recordset_GetRecordCount),
		NATIVE("Destroy", "()V", Detach),
	};
	return RegisterClass(env, "Datasource", s_datasource, COUNT_OF(s_datasource)) &&
		RegisterClass(env, "Dataset", s_dataset, COUNT_OF(s_dataset)) &&
		RegisterClass(env, "DatasetRaster", s_raster, COUNT_OF(s_raster)) &&
		RegisterClass(env, "DatasetVector", s_vector, COUNT_OF(s_vector)) &&
		RegisterClass(env, "Scanline", s_scanline, COUNT_OF(s_scanline)) &&
		RegisterClass(env, "Recordset", s_recordset, COUNT_OF(s_recordset));
}
