// Stand-in for the native engine behind com.mg.objects (not the engine itself): the natives of
// Geometry, GeoPoint, GeoLine, GeoRegion and GeoText, over points held in subs.
#include "Objects.h"

#include <cmath>

void CGeometry::ComputeBounds()
{
	double dLeft = HUGE_VAL, dBottom = HUGE_VAL, dRight = -HUGE_VAL, dTop = -HUGE_VAL;
	for (auto& sub : m_vecSub)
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

static void JNICALL Geometry_Destroy(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Detach(env, obj);
}

bool RegisterGeometry(JNIEnv* env)
{
	static const JNINativeMethod s_geometry[] =
	{
		NATIVE("Destroy", "()V", Geometry_Destroy),
	};
	static const JNINativeMethod s_point[] =
	{
		NATIVE("Init", "(DD)V", GeoPoint_Init),
	};
	static const JNINativeMethod s_line[] =
	{
		NATIVE("Init", "([" SIG_PT ")V", GeoLine_Init),
	};
	static const JNINativeMethod s_region[] =
	{
		NATIVE("Init", "([" SIG_PT ")V", GeoRegion_Init),
	};
	static const JNINativeMethod s_text[] =
	{
		NATIVE("Init", "(" SIG_STR ")V", GeoText_Init),
	};
	return RegisterClass(env, "Geometry", s_geometry, COUNT_OF(s_geometry)) &&
		RegisterClass(env, "GeoPoint", s_point, COUNT_OF(s_point)) &&
		RegisterClass(env, "GeoLine", s_line, COUNT_OF(s_line)) &&
		RegisterClass(env, "GeoRegion", s_region, COUNT_OF(s_region)) &&
		RegisterClass(env, "GeoText", s_text, COUNT_OF(s_text));
}
