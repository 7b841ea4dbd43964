// Stand-in for the native engine behind com.mg.objects (not the engine itself): Projection's natives,
// carried out by PROJ.
#include "Objects.h"

#include <cmath>

CProjection::~CProjection()
{
	if (m_pCRS != nullptr)
		proj_destroy(m_pCRS);
}

PJ* CProjection::GetCRS()
{
	if (!m_bParsed)
	{
		m_bParsed = true;
		std::string strDefinition = m_strParams;
		// A PROJ string names a coordinate system only with +type=crs
		if (strDefinition.compare(0, 1, "+") == 0 && strDefinition.find("+type=crs") == std::string::npos)
			strDefinition += " +type=crs";
		if (!m_strParams.empty())
			m_pCRS = proj_create(PJ_DEFAULT_CTX, strDefinition.c_str());
		if (m_pCRS != nullptr && !proj_is_crs(m_pCRS))
		{
			proj_destroy(m_pCRS);
			m_pCRS = nullptr;
		}
	}
	return m_pCRS;
}

bool CProjection::IsGeographic()
{
	PJ_TYPE nType = GetCRS() == nullptr ? PJ_TYPE_UNKNOWN : proj_get_type(GetCRS());
	return nType == PJ_TYPE_GEOGRAPHIC_2D_CRS || nType == PJ_TYPE_GEOGRAPHIC_3D_CRS;
}

// Transforms the points in place from one coordinate system to another, longitude first
static bool Transform(PJ* pFrom, PJ* pTo, std::vector<MGPoint>& vecPoint)
{
	if (pFrom == nullptr || pTo == nullptr)
		return false;
	PJ* pTransform = proj_create_crs_to_crs_from_pj(PJ_DEFAULT_CTX, pFrom, pTo, nullptr, nullptr);
	PJ* pNormalized = pTransform == nullptr ? nullptr : proj_normalize_for_visualization(PJ_DEFAULT_CTX, pTransform);
	if (pTransform != nullptr)
		proj_destroy(pTransform);
	if (pNormalized == nullptr)
		return false;
	bool bOK = true;
	for (auto& pt : vecPoint)
	{
		PJ_COORD coord = proj_trans(pNormalized, PJ_FWD, proj_coord(pt.x, pt.y, 0, 0));
		if (std::isinf(coord.xy.x) || std::isinf(coord.xy.y))
			bOK = false;
		else
			pt = MGPoint{coord.xy.x, coord.xy.y};
	}
	proj_destroy(pNormalized);
	return bOK;
}

bool TransformPoints(CProjection* pFrom, CProjection* pTo, std::vector<MGPoint>& vecPoint)
{
	return pFrom != nullptr && pTo != nullptr && Transform(pFrom->GetCRS(), pTo->GetCRS(), vecPoint);
}

bool Project(CProjection& projection, std::vector<MGPoint>& vecPoint, bool bForward)
{
	PJ* pCRS = projection.GetCRS();
	PJ* pGeographic = pCRS == nullptr ? nullptr : proj_crs_get_geodetic_crs(PJ_DEFAULT_CTX, pCRS);
	bool bOK = bForward ? Transform(pGeographic, pCRS, vecPoint) : Transform(pCRS, pGeographic, vecPoint);
	if (pGeographic != nullptr)
		proj_destroy(pGeographic);
	return bOK;
}

jobject NewProjection(JNIEnv* env, const std::shared_ptr<CProjection>& pProjection)
{
	return NewWrapper(env, "Projection", pProjection);
}

static void JNICALL Projection_Init(JNIEnv* env, jobject obj, jstring strParams)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<CProjection>(ToString(env, strParams)));
}

// Compares the definitions
static jboolean JNICALL Projection_Equals(JNIEnv* env, jobject obj, jobject other)
{
	auto pProjection = Get<CProjection>(env, obj);
	auto pOther = Get<CProjection>(env, other);
	return pProjection && pOther && pProjection->m_strParams == pOther->m_strParams;
}

static jboolean JNICALL Projection_IsGeographic(JNIEnv* env, jobject obj)
{
	auto pProjection = Get<CProjection>(env, obj);
	return pProjection && pProjection->IsGeographic();
}

static jobject ProjectPoint(JNIEnv* env, jobject obj, double x, double y, bool bForward)
{
	auto pProjection = Get<CProjection>(env, obj);
	std::vector<MGPoint> vecPoint = {MGPoint{x, y}};
	if (!pProjection || !Project(*pProjection, vecPoint, bForward))
		return nullptr;
	return NewPoint2D(env, vecPoint[0]);
}

static jobject JNICALL Projection_Forward(JNIEnv* env, jobject obj, jdouble dLon, jdouble dLat)
{
	return ProjectPoint(env, obj, dLon, dLat, true);
}

static jobject JNICALL Projection_Inverse(JNIEnv* env, jobject obj, jdouble dX, jdouble dY)
{
	return ProjectPoint(env, obj, dX, dY, false);
}

static jboolean JNICALL Projection_TransformPoint(JNIEnv* env, jclass, jobject from, jobject to, jobject pt)
{
	auto pFrom = Get<CProjection>(env, from);
	auto pTo = Get<CProjection>(env, to);
	std::vector<MGPoint> vecPoint = {GetPoint2D(env, pt)};
	if (pt == nullptr || !TransformPoints(pFrom.m_p.get(), pTo.m_p.get(), vecPoint))
		return false;
	SetPoint2D(env, pt, vecPoint[0]);
	return true;
}

static jboolean JNICALL Projection_TransformPoints(JNIEnv* env, jclass, jobject from, jobject to, jobjectArray pts)
{
	auto pFrom = Get<CProjection>(env, from);
	auto pTo = Get<CProjection>(env, to);
	std::vector<MGPoint> vecPoint = GetPoints(env, pts);
	if (pts == nullptr || !TransformPoints(pFrom.m_p.get(), pTo.m_p.get(), vecPoint))
		return false;
	for (size_t i = 0; i < vecPoint.size(); i++)
	{
		jobject pt = env->GetObjectArrayElement(pts, (jsize)i);
		SetPoint2D(env, pt, vecPoint[i]);
		env->DeleteLocalRef(pt);
	}
	return true;
}

// The rectangle becomes the bounds of its transformed edges
static jboolean JNICALL Projection_TransformRect(JNIEnv* env, jclass, jobject from, jobject to, jobject rect)
{
	auto pFrom = Get<CProjection>(env, from);
	auto pTo = Get<CProjection>(env, to);
	MGRect rc = GetRect2D(env, rect);
	const int nSteps = 20;
	std::vector<MGPoint> vecPoint;
	for (int i = 0; i <= nSteps; i++)
	{
		double dX = rc.x + rc.w * i / nSteps, dY = rc.y + rc.h * i / nSteps;
		vecPoint.insert(vecPoint.end(), {{dX, rc.y}, {dX, rc.y + rc.h}, {rc.x, dY}, {rc.x + rc.w, dY}});
	}
	if (rect == nullptr || !TransformPoints(pFrom.m_p.get(), pTo.m_p.get(), vecPoint))
		return false;
	CGeometry edges("GeoLine");
	edges.m_vecSub.push_back(vecPoint);
	edges.ComputeBounds();
	SetRect2D(env, rect, edges.m_rcBounds);
	return true;
}

bool RegisterProjection(JNIEnv* env)
{
	static const JNINativeMethod s_methods[] =
	{
		NATIVE("Init", "(" SIG_STR ")V", Projection_Init),
		NATIVE("Destroy", "()V", Detach),
		NATIVE("equals", "(" SIG_MG("Projection") ")Z", Projection_Equals),
		NATIVE("GetParams", "()" SIG_STR, (GetString<CProjection, &CProjection::m_strParams>)),
		NATIVE("IsGeographic", "()Z", Projection_IsGeographic),
		NATIVE("Forward", "(DD)" SIG_PT, Projection_Forward),
		NATIVE("Inverse", "(DD)" SIG_PT, Projection_Inverse),
		NATIVE("Transform", "(" SIG_MG("Projection") SIG_MG("Projection") SIG_PT ")Z", Projection_TransformPoint),
		NATIVE("Transform", "(" SIG_MG("Projection") SIG_MG("Projection") "[" SIG_PT ")Z", Projection_TransformPoints),
		NATIVE("Transform", "(" SIG_MG("Projection") SIG_MG("Projection") SIG_RECT ")Z", Projection_TransformRect),
	};
	return RegisterClass(env, "Projection", s_methods, COUNT_OF(s_methods));
}
