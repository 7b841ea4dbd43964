// Stand-in for the native engine behind com.mg.objects (not the engine itself): the natives of
// Geometry, GeoPoint, GeoLine, GeoRegion and GeoText, over points held in subs.
#include "Objects.h"

#include <cmath>

jobject NewGeometry(JNIEnv* env, const std::shared_ptr<CGeometry>& pGeometry)
{
	if (!pGeometry)
		return nullptr;
	const std::string& strClass = pGeometry->m_strClass;
	bool bOwnClass = strClass == "GeoPoint" || strClass == "GeoLine" || strClass == "GeoRegion" || strClass == "GeoText";
	return NewWrapper(env, bOwnClass ? strClass.c_str() : "Geometry", pGeometry);
}

std::vector<MGPoint> GetPoints(JNIEnv* env, jobjectArray pts)
{
	std::vector<MGPoint> vecPoint;
	jsize nCount = pts == nullptr ? 0 : env->GetArrayLength(pts);
	for (jsize i = 0; i < nCount; i++)
	{
		jobject pt = env->GetObjectArrayElement(pts, i);
		vecPoint.push_back(GetPoint2D(env, pt));
		env->DeleteLocalRef(pt);
	}
	return vecPoint;
}

bool InRing(const MGPoint& pt, const std::vector<MGPoint>& ring)
{
	bool bIn = false;
	for (size_t i = 0, j = ring.size() - 1; i < ring.size(); j = i++)
	{
		if ((ring[i].y > pt.y) != (ring[j].y > pt.y) &&
			pt.x < (ring[j].x - ring[i].x) * (pt.y - ring[i].y) / (ring[j].y - ring[i].y) + ring[i].x)
			bIn = !bIn;
	}
	return bIn;
}

// The subs closed: each ends where it starts
static std::vector<std::vector<MGPoint>> Closed(std::vector<std::vector<MGPoint>> vecSub)
{
	for (auto& sub : vecSub)
	{
		if (!sub.empty() && (sub.front().x != sub.back().x || sub.front().y != sub.back().y))
			sub.push_back(sub.front());
	}
	return vecSub;
}

// A GeoEllipse's closed ring of Interpolation points around its origin (36 when none is set)
static std::vector<MGPoint> EllipsePoints(const CGeometry& ellipse)
{
	auto Number = [&](const char* szName, double dDefault)
	{
		const std::string* pValue = ellipse.m_props.Get(szName, 0);
		return pValue == nullptr ? dDefault : atof(pValue->c_str());
	};
	double dRx = Number("rx", 0), dRy = Number("ry", 0);
	int nPoints = std::max(3, (int)Number("Interpolation", 36));
	std::vector<MGPoint> vecPoint;
	for (int i = 0; i < nPoints - 1; i++)
	{
		double dAngle = 2 * M_PI * i / (nPoints - 1);
		vecPoint.push_back(MGPoint{ellipse.m_ptOrigin.x + dRx * cos(dAngle), ellipse.m_ptOrigin.y + dRy * sin(dAngle)});
	}
	vecPoint.push_back(vecPoint.front());
	return vecPoint;
}

void CGeometry::ComputeBounds()
{
	double dLeft = HUGE_VAL, dBottom = HUGE_VAL, dRight = -HUGE_VAL, dTop = -HUGE_VAL;
	// An ellipse spans its ring around its origin
	std::vector<std::vector<MGPoint>> vecEllipse;
	if (m_vecSub.empty() && m_strClass == "GeoEllipse")
		vecEllipse = {EllipsePoints(*this)};
	for (auto& sub : vecEllipse.empty() ? m_vecSub : vecEllipse)
	{
		for (auto& pt : sub)
		{
			dLeft = std::min(dLeft, pt.x);
			dRight = std::max(dRight, pt.x);
			dBottom = std::min(dBottom, pt.y);
			dTop = std::max(dTop, pt.y);
		}
	}
	if (dLeft <= dRight)
		m_rcBounds = MGRect{dLeft, dBottom, dRight - dLeft, dTop - dBottom};
	else
		m_rcBounds = MGRect{m_ptOrigin.x, m_ptOrigin.y, 0, 0};
}

// The subs of a line or a region that a geometry turns into; false when it can't be turned
static bool ConvertedSubs(const CGeometry& geometry, std::vector<std::vector<MGPoint>>& vecSub)
{
	if (geometry.m_strClass == "GeoEllipse")
		vecSub = {EllipsePoints(geometry)};
	else if (geometry.m_strClass == "GeoLine" || geometry.m_strClass == "GeoRegion")
		vecSub = geometry.m_vecSub;
	else
		return false;
	return true;
}

// Lengths in the plane of the projection, the points taken as longitude and latitude
static double Length(const std::vector<std::vector<MGPoint>>& vecSub, CProjection* pProjection)
{
	double dLength = 0;
	for (auto sub : vecSub)
	{
		if (pProjection != nullptr)
			Project(*pProjection, sub, true);
		for (size_t i = 1; i < sub.size(); i++)
			dLength += hypot(sub[i].x - sub[i - 1].x, sub[i].y - sub[i - 1].y);
	}
	return dLength;
}

// The index of the shell that a region's sub belongs to: itself when it lies within an even number
// of the other subs, else the smallest of those holding it; -1 for no sub
static int ShellOf(const CGeometry& region, int nSub)
{
	const auto& vecSub = region.m_vecSub;
	if (nSub < 0 || nSub >= (int)vecSub.size() || vecSub[nSub].empty())
		return -1;
	auto Area = [&](int n)
	{
		double dArea = 0;
		for (size_t i = 0, j = vecSub[n].size() - 1; i < vecSub[n].size(); j = i++)
			dArea += vecSub[n][j].x * vecSub[n][i].y - vecSub[n][i].x * vecSub[n][j].y;
		return fabs(dArea) / 2;
	};
	int nHolders = 0, nSmallest = -1;
	for (int i = 0; i < (int)vecSub.size(); i++)
	{
		if (i == nSub || !InRing(vecSub[nSub][0], vecSub[i]))
			continue;
		nHolders++;
		if (nSmallest < 0 || Area(i) < Area(nSmallest))
			nSmallest = i;
	}
	return nHolders % 2 == 0 ? nSub : nSmallest;
}

// Binds a new geometry of the class to obj, with its points as one sub
static void InitGeometry(JNIEnv* env, jobject obj, const char* szClass, const std::vector<MGPoint>& vecPoint)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	auto pGeometry = std::make_shared<CGeometry>(szClass);
	if (!vecPoint.empty())
		pGeometry->m_vecSub.push_back(vecPoint);
	pGeometry->ComputeBounds();
	Attach(env, obj, pGeometry);
}

static void JNICALL GeoPoint_Init(JNIEnv* env, jobject obj, jdouble x, jdouble y)
{
	InitGeometry(env, obj, "GeoPoint", {MGPoint{x, y}});
}

static void JNICALL GeoLine_Init(JNIEnv* env, jobject obj, jobjectArray pts)
{
	InitGeometry(env, obj, "GeoLine", GetPoints(env, pts));
}

static void JNICALL GeoRegion_Init(JNIEnv* env, jobject obj, jobjectArray pts)
{
	InitGeometry(env, obj, "GeoRegion", GetPoints(env, pts));
}

static void JNICALL GeoText_Init(JNIEnv* env, jobject obj, jstring strText)
{
	InitGeometry(env, obj, "GeoText", {});
	auto pGeometry = Get<CGeometry>(env, obj);
	if (pGeometry)
		pGeometry->m_strText = ToString(env, strText);
}

// A copy of the geometry with new subs, as a line or a region; null when there is none
static jobject NewConverted(JNIEnv* env, jobject obj, const char* szClass, bool bClose)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	std::vector<std::vector<MGPoint>> vecSub;
	if (!pGeometry || !ConvertedSubs(*pGeometry, vecSub))
		return nullptr;
	auto pConverted = std::make_shared<CGeometry>(szClass);
	pConverted->m_vecSub = bClose ? Closed(vecSub) : vecSub;
	pConverted->m_ptOrigin = pGeometry->m_ptOrigin;
	pConverted->ComputeBounds();
	return NewGeometry(env, pConverted);
}

static jobject JNICALL Geometry_FromHandle(JNIEnv* env, jclass, jlong lHandle)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	return NewGeometry(env, std::dynamic_pointer_cast<CGeometry>(Lookup(lHandle)));
}

static jobject JNICALL Geometry_CreateInstance(JNIEnv* env, jclass, jstring strName, jobject)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	std::string strClass = ToString(env, strName);
	return strClass.empty() ? nullptr : NewGeometry(env, std::make_shared<CGeometry>(strClass));
}

static jobject JNICALL Geometry_Clone(JNIEnv* env, jobject obj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	return pGeometry ? NewGeometry(env, std::make_shared<CGeometry>(*pGeometry)) : nullptr;
}

static void JNICALL Geometry_Transform(JNIEnv* env, jobject obj, jobject projSrc, jobject projDst)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	auto pSrc = Get<CProjection>(env, projSrc);
	auto pDst = Get<CProjection>(env, projDst);
	if (!pGeometry || !pSrc || !pDst)
		return;
	for (auto& sub : pGeometry->m_vecSub)
		TransformPoints(pSrc.m_p.get(), pDst.m_p.get(), sub);
	std::vector<MGPoint> vecOrigin = {pGeometry->m_ptOrigin};
	if (TransformPoints(pSrc.m_p.get(), pDst.m_p.get(), vecOrigin))
		pGeometry->m_ptOrigin = vecOrigin[0];
	pGeometry->ComputeBounds();
}

static void JNICALL Geometry_SetBounds(JNIEnv* env, jobject obj, jobject rect)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (pGeometry && rect != nullptr)
		pGeometry->m_rcBounds = GetRect2D(env, rect);
}

static jobject JNICALL Geometry_GetBounds(JNIEnv* env, jobject obj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	return pGeometry ? NewRect2D(env, pGeometry->m_rcBounds) : nullptr;
}

// Moves the geometry by dx, dy
static void JNICALL Geometry_SetOrigin(JNIEnv* env, jobject obj, jdouble dx, jdouble dy)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (!pGeometry)
		return;
	for (auto& sub : pGeometry->m_vecSub)
	{
		for (auto& pt : sub)
			pt = MGPoint{pt.x + dx, pt.y + dy};
	}
	pGeometry->m_ptOrigin = MGPoint{pGeometry->m_ptOrigin.x + dx, pGeometry->m_ptOrigin.y + dy};
	pGeometry->m_rcBounds.x += dx;
	pGeometry->m_rcBounds.y += dy;
}

static jobject JNICALL Geometry_ConvertToLine(JNIEnv* env, jobject obj)
{
	return NewConverted(env, obj, "GeoLine", true);
}

static jobject JNICALL Geometry_ConvertToRegion(JNIEnv* env, jobject obj)
{
	return NewConverted(env, obj, "GeoRegion", false);
}

static void JNICALL Geometry_ComputeBounds(JNIEnv* env, jobject obj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (pGeometry)
		pGeometry->ComputeBounds();
}

static void JNICALL GeoPoint_SetPoint(JNIEnv* env, jobject obj, jobject pt)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (pGeometry && pt != nullptr)
	{
		pGeometry->m_vecSub = {{GetPoint2D(env, pt)}};
		pGeometry->ComputeBounds();
	}
}

static jobject JNICALL GeoPoint_GetPoint(JNIEnv* env, jobject obj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (!pGeometry || pGeometry->m_vecSub.empty() || pGeometry->m_vecSub[0].empty())
		return nullptr;
	return NewPoint2D(env, pGeometry->m_vecSub[0][0]);
}

// GeoLine and GeoRegion: subs and their points
static jint JNICALL Geometry_GetSubCount(JNIEnv* env, jobject obj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	return pGeometry ? (jint)pGeometry->m_vecSub.size() : 0;
}

static jint JNICALL Geometry_GetPointCount(JNIEnv* env, jobject obj, jint nSub)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (!pGeometry || nSub < 0 || nSub >= (int)pGeometry->m_vecSub.size())
		return 0;
	return (jint)pGeometry->m_vecSub[nSub].size();
}

static jobject JNICALL Geometry_GetSubPoint(JNIEnv* env, jobject obj, jint nSub, jint nIndex)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (!pGeometry || nSub < 0 || nSub >= (int)pGeometry->m_vecSub.size())
		return nullptr;
	const std::vector<MGPoint>& sub = pGeometry->m_vecSub[nSub];
	return nIndex >= 0 && nIndex < (int)sub.size() ? NewPoint2D(env, sub[nIndex]) : nullptr;
}

static jdouble JNICALL GeoLine_CalcLength(JNIEnv* env, jobject obj, jobject proj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	auto pProjection = Get<CProjection>(env, proj);
	return pGeometry ? Length(pGeometry->m_vecSub, pProjection.m_p.get()) : 0;
}

static jint JNICALL GeoRegion_GetShell(JNIEnv* env, jobject obj, jint nSub)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	return pGeometry ? ShellOf(*pGeometry, nSub) : -1;
}

static jdouble JNICALL GeoRegion_CalcPerimeter(JNIEnv* env, jobject obj, jobject proj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	auto pProjection = Get<CProjection>(env, proj);
	return pGeometry ? Length(Closed(pGeometry->m_vecSub), pProjection.m_p.get()) : 0;
}

// The shells' areas less the holes', in the plane of the projection
static jdouble JNICALL GeoRegion_CalcArea(JNIEnv* env, jobject obj, jobject proj)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	auto pProjection = Get<CProjection>(env, proj);
	if (!pGeometry)
		return 0;
	double dArea = 0;
	for (int nSub = 0; nSub < (int)pGeometry->m_vecSub.size(); nSub++)
	{
		std::vector<MGPoint> ring = pGeometry->m_vecSub[nSub];
		if (ring.empty())
			continue;
		if (pProjection)
			Project(*pProjection, ring, true);
		double dRing = 0;
		for (size_t i = 0, j = ring.size() - 1; i < ring.size(); j = i++)
			dRing += ring[j].x * ring[i].y - ring[i].x * ring[j].y;
		dArea += (ShellOf(*pGeometry, nSub) == nSub ? 1 : -1) * fabs(dRing) / 2;
	}
	return dArea;
}

// Changes the last value of the name, or adds one
static jboolean JNICALL GeoText_SetPropertyValue(JNIEnv* env, jobject obj, jstring strName, jstring strValue)
{
	auto pGeometry = Get<CGeometry>(env, obj);
	if (!pGeometry)
		return false;
	std::string strKey = ToString(env, strName);
	int nCount = pGeometry->m_props.Count(strKey);
	return pGeometry->m_props.Set(strKey, ToString(env, strValue), nCount > 0 ? nCount - 1 : 0);
}

bool RegisterGeometry(JNIEnv* env)
{
	static const JNINativeMethod s_geometry[] =
	{
		NATIVE("FromHandle", "(J)" SIG_MG("Geometry"), Geometry_FromHandle),
		NATIVE("CreateInstance", "(" SIG_STR SIG_MG("Workspace") ")" SIG_MG("Geometry"), Geometry_CreateInstance),
		NATIVE("GetType", "()" SIG_STR, (GetString<CGeometry, &CGeometry::m_strClass>)),
		NATIVE("Clone", "()" SIG_MG("Geometry"), Geometry_Clone),
		NATIVE("Transform", "(" SIG_MG("Projection") SIG_MG("Projection") ")V", Geometry_Transform),
		NATIVE_ADD_PROPERTY(CGeometry),
		NATIVE_SET_PROPERTY(CGeometry),
		NATIVE_GET_PROPERTY(CGeometry),
		NATIVE_REMOVE_PROPERTY(CGeometry),
		NATIVE("SetBounds", "(" SIG_RECT ")V", Geometry_SetBounds),
		NATIVE("GetBounds", "()" SIG_RECT, Geometry_GetBounds),
		NATIVE("SetOrigin", "(DD)V", Geometry_SetOrigin),
		NATIVE("ConvertToLine", "()" SIG_MG("GeoLine"), Geometry_ConvertToLine),
		NATIVE("ConvertToRegion", "()" SIG_MG("GeoRegion"), Geometry_ConvertToRegion),
		NATIVE("ComputeBounds", "()V", Geometry_ComputeBounds),
		NATIVE("Destroy", "()V", Detach),
	};
	static const JNINativeMethod s_point[] =
	{
		NATIVE("SetPoint", "(" SIG_PT ")V", GeoPoint_SetPoint),
		NATIVE("GetPoint", "()" SIG_PT, GeoPoint_GetPoint),
		NATIVE("Init", "(DD)V", GeoPoint_Init),
	};
	static const JNINativeMethod s_line[] =
	{
		NATIVE("Init", "([" SIG_PT ")V", GeoLine_Init),
		NATIVE("GetSubCount", "()I", Geometry_GetSubCount),
		NATIVE("GetPointCount", "(I)I", Geometry_GetPointCount),
		NATIVE("GetPoint", "(II)" SIG_PT, Geometry_GetSubPoint),
		NATIVE("CalcLength", "(" SIG_MG("Projection") ")D", GeoLine_CalcLength),
	};
	static const JNINativeMethod s_region[] =
	{
		NATIVE("Init", "([" SIG_PT ")V", GeoRegion_Init),
		NATIVE("GetSubCount", "()I", Geometry_GetSubCount),
		NATIVE("GetPointCount", "(I)I", Geometry_GetPointCount),
		NATIVE("GetPoint", "(II)" SIG_PT, Geometry_GetSubPoint),
		NATIVE("GetShell", "(I)I", GeoRegion_GetShell),
		NATIVE("CalcPerimeter", "(" SIG_MG("Projection") ")D", GeoRegion_CalcPerimeter),
		NATIVE("CalcArea", "(" SIG_MG("Projection") ")D", GeoRegion_CalcArea),
	};
	static const JNINativeMethod s_text[] =
	{
		NATIVE("Init", "(" SIG_STR ")V", GeoText_Init),
		NATIVE("SetPropertyValue", "(" SIG_STR SIG_STR ")Z", GeoText_SetPropertyValue),
	};
	return RegisterClass(env, "Geometry", s_geometry, COUNT_OF(s_geometry)) &&
		RegisterClass(env, "GeoPoint", s_point, COUNT_OF(s_point)) &&
		RegisterClass(env, "GeoLine", s_line, COUNT_OF(s_line)) &&
		RegisterClass(env, "GeoRegion", s_region, COUNT_OF(s_region)) &&
		RegisterClass(env, "GeoText", s_text, COUNT_OF(s_text));
}
