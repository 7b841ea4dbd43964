// Stand-in for the native engine behind com.mg.objects (not the engine itself): Analyst's natives.
// The engine's analyses are not rebuilt: Execute carries out none, and only reports its progress.
#include "Objects.h"

class CAnalyst : public CObject
{
public:
	// The class name given to CreateInstance
	std::string m_strClass;
	std::string m_strLocker;
	CProperties m_props;
};

// Made through the Java constructor, which sets up the listeners
static jobject JNICALL Analyst_CreateInstance(JNIEnv* env, jclass cls, jstring strName, jobject)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	auto pAnalyst = std::make_shared<CAnalyst>();
	pAnalyst->m_strClass = ToString(env, strName);
	jobject obj = pAnalyst->m_strClass.empty() ? nullptr : env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
	if (obj != nullptr)
		Attach(env, obj, pAnalyst);
	return obj;
}

// Reports 0 to 100 percent, each as a ProgressChangedEventObject through the analyst's DoCallBack;
// false when a listener cancels
static jboolean JNICALL Analyst_Execute(JNIEnv* env, jobject obj)
{
	auto pAnalyst = Get<CAnalyst>(env, obj);
	if (!pAnalyst)
		return false;
	jclass clsEvent = env->FindClass("com/mg/objects/ProgressChangedEventObject");
	jclass clsSender = env->FindClass("com/mg/objects/MGEventSender");
	jmethodID midInit = env->GetMethodID(clsEvent, "<init>", "(Ljava/lang/Object;)V");
	jmethodID midIsCancel = env->GetMethodID(clsEvent, "IsCancel", "()Z");
	jmethodID midDoCallBack = env->GetMethodID(clsSender, "DoCallBack", "(" SIG_MG("MGEventObject") ")V");
	jfieldID fidJson = env->GetFieldID(clsEvent, "m_strJson", SIG_STR);
	bool bCancel = false;
	for (int nPercent = 0; nPercent <= 100 && !bCancel; nPercent += 10)
	{
		jobject eo = env->NewObject(clsEvent, midInit, obj);
		jstring strJson = ToJString(env, json({{"Name", pAnalyst->m_strClass}, {"Percent", nPercent}}).dump());
		env->SetObjectField(eo, fidJson, strJson);
		env->CallVoidMethod(obj, midDoCallBack, eo);
		bCancel = env->ExceptionCheck() || env->CallBooleanMethod(eo, midIsCancel);
		env->DeleteLocalRef(strJson);
		env->DeleteLocalRef(eo);
	}
	env->DeleteLocalRef(clsEvent);
	env->DeleteLocalRef(clsSender);
	return !bCancel;
}

// <Analyst Class=...> with its properties
static jstring JNICALL Analyst_ToXML(JNIEnv* env, jobject obj)
{
	auto pAnalyst = Get<CAnalyst>(env, obj);
	if (!pAnalyst)
		return nullptr;
	CXmlNode node;
	node.m_strTag = "Analyst";
	node.m_mapAttribute["Class"] = pAnalyst->m_strClass;
	pAnalyst->m_props.ToXML(node);
	return ToJString(env, node.ToString());
}

// The class stays the one the analyst was created with
static jboolean JNICALL Analyst_FromXML(JNIEnv* env, jobject obj, jstring strXml)
{
	auto pAnalyst = Get<CAnalyst>(env, obj);
	CXmlNode node;
	if (!pAnalyst || !node.Parse(ToString(env, strXml)) || node.m_strTag != "Analyst")
		return false;
	pAnalyst->m_props.FromXML(node);
	return true;
}

// For one locker at a time
static jboolean JNICALL Analyst_Lock(JNIEnv* env, jobject obj, jstring strLocker)
{
	auto pAnalyst = Get<CAnalyst>(env, obj);
	std::string strName = ToString(env, strLocker);
	if (!pAnalyst || (!pAnalyst->m_strLocker.empty() && pAnalyst->m_strLocker != strName))
		return false;
	pAnalyst->m_strLocker = strName;
	return true;
}

bool RegisterAnalyst(JNIEnv* env)
{
	static const JNINativeMethod s_methods[] =
	{
		NATIVE("CreateInstance", "(" SIG_STR SIG_MG("Workspace") ")" SIG_MG("Analyst"), Analyst_CreateInstance),
		NATIVE_ADD_PROPERTY(CAnalyst),
		NATIVE_SET_PROPERTY(CAnalyst),
		NATIVE_GET_PROPERTY(CAnalyst),
		NATIVE("Execute", "()Z", Analyst_Execute),
		NATIVE("ToXML", "()" SIG_STR, Analyst_ToXML),
		NATIVE("FromXML", "(" SIG_STR ")Z", Analyst_FromXML),
		NATIVE("Lock", "(" SIG_STR ")Z", Analyst_Lock),
		NATIVE("Destroy", "()V", Detach),
	};
	return RegisterClass(env, "Analyst", s_methods, COUNT_OF(s_methods));
}
