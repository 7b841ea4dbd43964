// Stand-in for the native engine behind com.mg.objects (not the engine itself): Projection's natives.
#include "Objects.h"

jobject NewProjection(JNIEnv* env, const std::shared_ptr<CProjection>& pProjection)
{
	return NewWrapper(env, "Projection", pProjection);
}

static void JNICALL Projection_Init(JNIEnv* env, jobject obj, jstring strParams)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<CProjection>(ToString(env, strParams)));
}

static void JNICALL Projection_Destroy(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Detach(env, obj);
}

static jstring JNICALL Projection_GetParams(JNIEnv* env, jobject obj)
{
	auto pProjection = Get<CProjection>(env, obj);
	return pProjection ? ToJString(env, pProjection->m_strParams) : nullptr;
}

bool RegisterProjection(JNIEnv* env)
{
	static const JNINativeMethod s_methods[] =
	{
		NATIVE("Init", "(" SIG_STR ")V", Projection_Init),
		NATIVE("Destroy", "()V", Projection_Destroy),
		NATIVE("GetParams", "()" SIG_STR, Projection_GetParams),
	};
	return RegisterClass(env, "Projection", s_methods, COUNT_OF(s_methods));
}
