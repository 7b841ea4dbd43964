// Stand-in for the native engine behind com.mg.objects (not the engine itself): Workspace's natives.
#include "Objects.h"

void CWorkspace::Destroy()
{
}

static void JNICALL Workspace_Init(JNIEnv* env, jobject obj)
{
	std::lock_guard<std::recursive_mutex> lock(GetLock());
	Attach(env, obj, std::make_shared<CWorkspace>());
}

static void JNICALL Workspace_Destroy(JNIEnv* env, jobject obj)
{
	auto pws = Get<CWorkspace>(env, obj);
	if (!pws)
		return;
	pws->Destroy();
	Detach(env, obj);
}

bool RegisterWorkspace(JNIEnv* env)
{
	static const JNINativeMethod s_methods[] =
	{
		{(char*)"Init", (char*)"()V", (void*)Workspace_Init},
		{(char*)"Destroy", (char*)"()V", (void*)Workspace_Destroy},
	};
	return RegisterClass(env, "Workspace", s_methods, sizeof(s_methods) / sizeof(s_methods[0]));
}
