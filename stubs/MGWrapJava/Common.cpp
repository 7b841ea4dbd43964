// Stand-in for the native engine behind com.mg.objects (not the engine itself): the handle table,
// the JNI helpers and JNI_OnLoad, which binds every part's natives.
#include "Objects.h"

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

void JNICALL Detach(JNIEnv* env, jobject obj)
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

MGPoint GetPoint2D(JNIEnv* env, jobject pt)
{
	MGPoint point;
	if (pt == nullptr)
		return point;
	jclass cls = env->FindClass("java/awt/geom/Point2D");
	point.x = env->CallDoubleMethod(pt, env->GetMethodID(cls, "getX", "()D"));
	point.y = env->CallDoubleMethod(pt, env->GetMethodID(cls, "getY", "()D"));
	env->DeleteLocalRef(cls);
	return point;
}

jobject NewPoint2D(JNIEnv* env, const MGPoint& pt)
{
	jclass cls = env->FindClass("java/awt/geom/Point2D$Double");
	jobject obj = env->NewObject(cls, env->GetMethodID(cls, "<init>", "(DD)V"), pt.x, pt.y);
	env->DeleteLocalRef(cls);
	return obj;
}

void SetPoint2D(JNIEnv* env, jobject obj, const MGPoint& pt)
{
	jclass cls = env->FindClass("java/awt/geom/Point2D");
	env->CallVoidMethod(obj, env->GetMethodID(cls, "setLocation", "(DD)V"), pt.x, pt.y);
	env->DeleteLocalRef(cls);
}

MGRect GetRect2D(JNIEnv* env, jobject rect)
{
	MGRect rc;
	if (rect == nullptr)
		return rc;
	jclass cls = env->FindClass("java/awt/geom/RectangularShape");
	rc.x = env->CallDoubleMethod(rect, env->GetMethodID(cls, "getX", "()D"));
	rc.y = env->CallDoubleMethod(rect, env->GetMethodID(cls, "getY", "()D"));
	rc.w = env->CallDoubleMethod(rect, env->GetMethodID(cls, "getWidth", "()D"));
	rc.h = env->CallDoubleMethod(rect, env->GetMethodID(cls, "getHeight", "()D"));
	env->DeleteLocalRef(cls);
	return rc;
}

jobject NewRect2D(JNIEnv* env, const MGRect& rc)
{
	jclass cls = env->FindClass("java/awt/geom/Rectangle2D$Double");
	jobject obj = env->NewObject(cls, env->GetMethodID(cls, "<init>", "(DDDD)V"), rc.x, rc.y, rc.w, rc.h);
	env->DeleteLocalRef(cls);
	return obj;
}

void SetRect2D(JNIEnv* env, jobject obj, const MGRect& rc)
{
	jclass cls = env->FindClass("java/awt/geom/Rectangle2D");
	env->CallVoidMethod(obj, env->GetMethodID(cls, "setRect", "(DDDD)V"), rc.x, rc.y, rc.w, rc.h);
	env->DeleteLocalRef(cls);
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
	if (!RegisterWorkspace(env) || !RegisterData(env) || !RegisterGeometry(env) || !RegisterProjection(env) || !RegisterMap(env) ||
		!RegisterAnalyst(env))
		return JNI_ERR;
	return JNI_VERSION_1_6;
}
