// Stand-in for the native engine behind com.mg.objects (not the engine itself): the handle table,
// the JNI helpers and JNI_OnLoad, which binds every part's natives.
#include "Common.h"

#include <cstdint>
#include <unordered_map>

std::recursive_mutex& GetLock()
{
	static std::recursive_mutex s_mutex;
	return s_mutex;
}

static std::unordered_map<jlong, std::shared_ptr<CObject>>& GetTable()
{
	static std::unordered_map<jlong, std::shared_ptr<CObject>> s_mapObject;
	return s_mapObject;
}

jlong Bind(const std::shared_ptr<CObject>& pObject)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	if (!pObject)
		return 0;
	jlong lHandle = (jlong)(intptr_t)pObject.get();
	GetTable()[lHandle] = pObject;
	return lHandle;
}

std::shared_ptr<CObject> Lookup(jlong lHandle)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	auto it = GetTable().find(lHandle);
	return it == GetTable().end() ? nullptr : it->second;
}

void Unbind(jlong lHandle)
{
	std::shared_ptr<CObject> pObject;
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	auto it = GetTable().find(lHandle);
	if (it == GetTable().end())
		return;
	// freed after the table entry is gone, since its destructor may unbind others
	pObject = it->second;
	GetTable().erase(it);
}

jlong GetHandle(JNIEnv* env, jobject obj)
{
	jclass cls = env->GetObjectClass(obj);
	jfieldID fid = env->GetFieldID(cls, "m_lHandle", "J");
	env->DeleteLocalRef(cls);
	return fid == nullptr ? 0 : env->GetLongField(obj, fid);
}

void SetHandle(JNIEnv* env, jobject obj, jlong lHandle)
{
	jclass cls = env->GetObjectClass(obj);
	jfieldID fid = env->GetFieldID(cls, "m_lHandle", "J");
	env->DeleteLocalRef(cls);
	if (fid != nullptr)
		env->SetLongField(obj, fid, lHandle);
}

void Attach(JNIEnv* env, jobject obj, const std::shared_ptr<CObject>& pObject)
{
	SetHandle(env, obj, Bind(pObject));
}

void Detach(JNIEnv* env, jobject obj)
{
	Unbind(GetHandle(env, obj));
}

jobject NewWrapper(JNIEnv* env, const char* szClass, const std::shared_ptr<CObject>& pObject)
{
	if (!pObject)
		return nullptr;
	std::string strClass = std::string("com/mg/objects/") + szClass;
	jclass cls = env->FindClass(strClass.c_str());
	if (cls == nullptr)
		return nullptr;
	jobject obj = env->AllocObject(cls);
	env->DeleteLocalRef(cls);
	if (obj != nullptr)
		SetHandle(env, obj, Bind(pObject));
	return obj;
}

std::string ToString(JNIEnv* env, jstring str)
{
	if (str == nullptr)
		return "";
	const char* sz = env->GetStringUTFChars(str, nullptr);
	std::string strValue(sz == nullptr ? "" : sz);
	env->ReleaseStringUTFChars(str, sz);
	return strValue;
}

jstring ToJString(JNIEnv* env, const std::string& str)
{
	return env->NewStringUTF(str.c_str());
}

bool RegisterClass(JNIEnv* env, const char* szClass, const JNINativeMethod* pMethods, int nCount)
{
	std::string strClass = std::string("com/mg/objects/") + szClass;
	jclass cls = env->FindClass(strClass.c_str());
	if (cls == nullptr)
		return false;
	bool bOK = env->RegisterNatives(cls, pMethods, nCount) == JNI_OK;
	env->DeleteLocalRef(cls);
	return bOK;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void*)
{
	JNIEnv* env = nullptr;
	if (vm->GetEnv((void**)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	if (!RegisterWorkspace(env))
		return JNI_ERR;
	return JNI_VERSION_1_6;
}
