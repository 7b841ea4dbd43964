// Stand-in for the native engine behind com.mg.objects (not the engine itself): the natives of Map,
// Layout and Volume.
#include "Objects.h"

template<class T> static void JNICALL Init(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<T>());
}

template<class T> static void JNICALL SetName(JNIEnv* env, jobject obj, jstring strName)
{
	auto p = Get<T>(env, obj);
	if (p)
		p->m_strName = ToString(env, strName);
}

template<class T> static jstring JNICALL GetName(JNIEnv* env, jobject obj)
{
	auto p = Get<T>(env, obj);
	return p ? ToJString(env, p->m_strName) : nullptr;
}

static jobject JNICALL Volume_CreateInstance(JNIEnv* env, jclass, jstring strName, jobject)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	return NewWrapper(env, "Volume", std::make_shared<CVolume>());
}

bool RegisterMap(JNIEnv* env)
{
	static const JNINativeMethod s_map[] =
	{
		NATIVE("Init", "()V", Init<CMap>),
		NATIVE("SetName", "(" SIG_STR ")V", SetName<CMap>),
		NATIVE("GetName", "()" SIG_STR, GetName<CMap>),
	};
	static const JNINativeMethod s_layout[] =
	{
		NATIVE("Init", "()V", Init<CLayout>),
		NATIVE("SetName", "(" SIG_STR ")V", SetName<CLayout>),
		NATIVE("GetName", "()" SIG_STR, GetName<CLayout>),
	};
	static const JNINativeMethod s_volume[] =
	{
		NATIVE("CreateInstance", "(" SIG_STR SIG_MG("Workspace") ")" SIG_MG("Volume"), Volume_CreateInstance),
		NATIVE("SetName", "(" SIG_STR ")V", SetName<CVolume>),
		NATIVE("GetName", "()" SIG_STR, GetName<CVolume>),
	};
	return RegisterClass(env, "Map", s_map, COUNT_OF(s_map)) &&
		RegisterClass(env, "Layout", s_layout, COUNT_OF(s_layout)) &&
		RegisterClass(env, "Volume", s_volume, COUNT_OF(s_volume));
}
