/*
 * Stand-in for the native game core (libSkiJumping2012.so), the C/C++ game itself, which is not
 * part of this project. It implements every native method that com.talbedor.engine.App and
 * com.talbedor.engine.Scoreloop.Scoreloop declare: each call prints one "core:" line with its
 * arguments to Java's System.out, and only what a caller must get back is kept.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void core_log(JNIEnv *env, const char *fmt, ...) {
	char line[1024];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jclass stream = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out,
			(*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, line));
}

/* Copies a Java string for logging; "null" when there is none. */
static const char *utf(JNIEnv *env, jstring s, char *buf, size_t size) {
	if (s == NULL) return "null";
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

#define APP(name) Java_com_talbedor_engine_App_##name
#define NOARGS(name) JNIEXPORT void JNICALL APP(name)(JNIEnv *env, jclass cls) { core_log(env, "core: " #name "()"); }

JNIEXPORT void JNICALL APP(onInit)(JNIEnv *env, jclass cls, jint w, jint h, jstring dir) {
	char b[512];
	core_log(env, "core: onInit(%d, %d, %s)", w, h, utf(env, dir, b, sizeof b));
}
JNIEXPORT void JNICALL APP(onRun)(JNIEnv *env, jclass cls, jfloat dt, jfloat ax, jfloat ay, jfloat az) {
	core_log(env, "core: onRun(%.3f, %.3f, %.3f, %.3f)", dt, ax, ay, az);
}
JNIEXPORT void JNICALL APP(onJavaRun)(JNIEnv *env, jclass cls, jfloat dt) {
	core_log(env, "core: onJavaRun(%.3f)", dt);
}
NOARGS(onDraw3D)
NOARGS(onDraw2D)
JNIEXPORT void JNICALL APP(debugDraw)(JNIEnv *env, jclass cls, jfloat frame, jfloat dt) {
	core_log(env, "core: debugDraw(%.3f, %.3f)", frame, dt);
}
JNIEXPORT void JNICALL APP(onMouse)(JNIEnv *env, jclass cls, jint id, jint phase, jint x, jint y) {
	core_log(env, "core: onMouse(%d, %d, %d, %d)", id, phase, x, y);
}
JNIEXPORT void JNICALL APP(onKey)(JNIEnv *env, jclass cls, jint key, jint unicode, jboolean down, jboolean b) {
	core_log(env, "core: onKey(%d, %d, %s, %s)", key, unicode, down ? "true" : "false", b ? "true" : "false");
}
JNIEXPORT void JNICALL APP(onAnalogUpdate)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean left) {
	core_log(env, "core: onAnalogUpdate(%.3f, %.3f, %s)", x, y, left ? "true" : "false");
}
JNIEXPORT void JNICALL APP(onTextInputEnd)(JNIEnv *env, jclass cls, jstring text) {
	char b[512];
	core_log(env, "core: onTextInputEnd(%s)", utf(env, text, b, sizeof b));
}
NOARGS(onExit)
NOARGS(reloadImagesBegin)
NOARGS(reloadImagesEnd)

/* The reload runs in a few steps: the third call after the first one reports that it is done. */
static int reloadStep = 0;
JNIEXPORT jboolean JNICALL APP(reloadImagesInSteps)(JNIEnv *env, jclass cls, jboolean first) {
	reloadStep = first ? 0 : reloadStep + 1;
	core_log(env, "core: reloadImagesInSteps(%s) step %d", first ? "true" : "false", reloadStep);
	return reloadStep >= 3;
}
JNIEXPORT void JNICALL APP(micropaymantsCallback)(JNIEnv *env, jclass cls, jint code, jstring pid) {
	char b[512];
	core_log(env, "core: micropaymantsCallback(%d, %s)", code, utf(env, pid, b, sizeof b));
}
NOARGS(onFBDialogOK)
NOARGS(onFBCancel)
NOARGS(onFBLoginFailed)
NOARGS(onFBActivityFailed)
NOARGS(onFBActivityCancel)
JNIEXPORT void JNICALL APP(onFBUserId)(JNIEnv *env, jclass cls, jstring id) {
	char b[512];
	core_log(env, "core: onFBUserId(%s)", utf(env, id, b, sizeof b));
}
JNIEXPORT void JNICALL APP(onXperiaPlayKeyboard)(JNIEnv *env, jclass cls, jboolean shown) {
	core_log(env, "core: onXperiaPlayKeyboard(%s)", shown ? "true" : "false");
}
NOARGS(mogaConnected)
NOARGS(mogaDisconnected)
NOARGS(mogaLowBattery)
NOARGS(getCurrentDateTime)

JNIEXPORT void JNICALL Java_com_talbedor_engine_Scoreloop_Scoreloop_tosAccepted(JNIEnv *env, jclass cls, jlong callback) {
	core_log(env, "core: tosAccepted(%lld)", (long long) callback);
}
JNIEXPORT void JNICALL Java_com_talbedor_engine_Scoreloop_Scoreloop_requestComplete(JNIEnv *env, jclass cls, jobject controller, jint error, jlong callback) {
	core_log(env, "core: requestComplete(%s, %d, %lld)", controller ? "controller" : "null", error, (long long) callback);
}
