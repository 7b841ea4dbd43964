// Stand-in for the native engine behind com.mg.objects (not the engine itself): the objects that
// the Java wrappers' m_lHandle point at, and the JNI helpers that every part of libMGWrapJava uses.
#pragma once

#include <jni.h>

#include <map>
#include <memory>
#include <mutex>
#include <string>
#include <vector>

// Every native object handed to Java derives from CObject
class CObject
{
public:
	virtual ~CObject() {}
};

// The global lock: one native call at a time, so threads sharing a workspace are safe
std::recursive_mutex& GetLock();

// A native object looked up from a Java wrapper, with the global lock held while it lives
template<class T> class CRef
{
public:
	std::unique_lock<std::recursive_mutex> m_lock;
	std::shared_ptr<T> m_p;

	CRef() : m_lock(GetLock()) {}
	T* operator->() const { return m_p.get(); }
	T& operator*() const { return *m_p; }
	explicit operator bool() const { return (bool)m_p; }
};

// Handle table: a handle is the object's address, valid while the object is registered
jlong Bind(const std::shared_ptr<CObject>& pObject);
std::shared_ptr<CObject> Lookup(jlong lHandle);
void Unbind(jlong lHandle);

jlong GetHandle(JNIEnv* env, jobject obj);
void SetHandle(JNIEnv* env, jobject obj, jlong lHandle);

// The native object behind a wrapper, null when there is none or it is of another kind
template<class T> CRef<T> Get(JNIEnv* env, jobject obj)
{
	CRef<T> ref;
	if (obj != nullptr)
		ref.m_p = std::dynamic_pointer_cast<T>(Lookup(GetHandle(env, obj)));
	return ref;
}

// Binds the object and sets it on obj (the constructors' Init)
void Attach(JNIEnv* env, jobject obj, const std::shared_ptr<CObject>& pObject);
// Releases the object behind obj; later calls on obj find nothing. The Destroy native of most classes
void JNICALL Detach(JNIEnv* env, jobject obj);

// A new wrapper of class strClass (com/mg/objects/...) for the object, made with AllocObject
jobject NewWrapper(JNIEnv* env, const char* szClass, const std::shared_ptr<CObject>& pObject);

std::string ToString(JNIEnv* env, jstring str);
jstring ToJString(JNIEnv* env, const std::string& str);

// Registers a class's natives; false when a name or signature matches no declaration
bool RegisterClass(JNIEnv* env, const char* szClass, const JNINativeMethod* pMethods, int nCount);

// java.awt.geom points and rectangles (x, y, width, height as Rectangle2D holds them)
struct MGPoint
{
	double x = 0;
	double y = 0;
};

struct MGRect
{
	double x = 0;
	double y = 0;
	double w = 0;
	double h = 0;
};

MGPoint GetPoint2D(JNIEnv* env, jobject pt);
jobject NewPoint2D(JNIEnv* env, const MGPoint& pt);
void SetPoint2D(JNIEnv* env, jobject obj, const MGPoint& pt);
MGRect GetRect2D(JNIEnv* env, jobject rect);
jobject NewRect2D(JNIEnv* env, const MGRect& rc);
void SetRect2D(JNIEnv* env, jobject obj, const MGRect& rc);

// Signature pieces and a table entry
#define SIG_STR "Ljava/lang/String;"
#define SIG_MG(c) "Lcom/mg/objects/" c ";"
#define SIG_PT "Ljava/awt/geom/Point2D;"
#define SIG_RECT "Ljava/awt/geom/Rectangle2D;"
#define NATIVE(name, sig, fn) {(char*)name, (char*)sig, (void*)fn}
#define COUNT_OF(a) (int)(sizeof(a) / sizeof(a[0]))
