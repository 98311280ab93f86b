/*
 * Stand-in for the game's native engine and renderer (libhop.so), which are not in this repo.
 * Each native method only reports what it received: one line with its name and arguments, on
 * stderr and appended to the file that HOP_ENGINE_LOG names, when that is set. UnlockProduct and
 * LockProduct answer true only while a game runs (between InitGame and nativeDestroyGame);
 * nativeBack answers false. Nothing else is done.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static int running = 0;

static void say(const char *format, ...)
{
	va_list args;
	const char *path = getenv("HOP_ENGINE_LOG");
	va_start(args, format);
	vfprintf(stderr, format, args);
	va_end(args);
	fputc('\n', stderr);
	if (path != NULL) {
		FILE *log = fopen(path, "a");
		if (log != NULL) {
			va_start(args, format);
			vfprintf(log, format, args);
			va_end(args);
			fputc('\n', log);
			fclose(log);
		}
	}
}

/* Reports a call with one string argument and the text of a second format for the rest. */
#define WITH_STRING(env, str, code) { \
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL); \
	code; \
	(*env)->ReleaseStringUTFChars(env, str, chars); }

#define JNI(cls, name) JNICALL Java_selberel_android_hop_##cls##_##name

/* Assets */
void JNI(Assets, nativeAddTexture)(JNIEnv *env, jclass c, jint texture, jstring name, jint w, jint h)
	WITH_STRING(env, name, say("nativeAddTexture %d %s %d %d", texture, chars, w, h))
void JNI(Assets, FileloadCallback)(JNIEnv *env, jclass c, jbyteArray data, jint len)
{ say("FileloadCallback %d %d", (*env)->GetArrayLength(env, data), len); }
void JNI(Assets, SoundloadCallback)(JNIEnv *env, jclass c, jint id) { say("SoundloadCallback %d", id); }

/* BillingManager */
jboolean JNI(BillingManager, UnlockProduct)(JNIEnv *env, jclass c, jstring item)
	{ WITH_STRING(env, item, say("UnlockProduct %s", chars)) return running; }
jboolean JNI(BillingManager, LockProduct)(JNIEnv *env, jclass c, jstring item)
	{ WITH_STRING(env, item, say("LockProduct %s", chars)) return running; }
void JNI(BillingManager, InvalidateStore)(JNIEnv *env, jclass c) { say("InvalidateStore"); }
void JNI(BillingManager, SendBillingMsg)(JNIEnv *env, jclass c, jint msg) { say("SendBillingMsg %d", msg); }

/* GameHelper */
void JNI(GameHelper, TickerUpdateFinished)(JNIEnv *env, jclass c) { say("TickerUpdateFinished"); }
void JNI(GameHelper, SendLeaderName)(JNIEnv *env, jclass c, jstring name, jint level, jint score)
	WITH_STRING(env, name, say("SendLeaderName %s %d %d", chars, level, score))

/* GameInterface */
jboolean JNI(GameInterface, nativeBack)(JNIEnv *env, jobject o) { say("nativeBack"); return JNI_FALSE; }
void JNI(GameInterface, nativeBatteryAlert)(JNIEnv *env, jobject o) { say("nativeBatteryAlert"); }
void JNI(GameInterface, nativePause)(JNIEnv *env, jobject o, jboolean on) { say("nativePause %d", on); }
void JNI(GameInterface, nativeReloadGraphicAssets)(JNIEnv *env, jobject o) { say("nativeReloadGraphicAssets"); }
void JNI(GameInterface, nativeDestroyGame)(JNIEnv *env, jobject o) { running = 0; say("nativeDestroyGame"); }
void JNI(GameInterface, InitGame)(JNIEnv *env, jobject o) { running = 1; say("InitGame"); }
void JNI(GameInterface, GameUpdate)(JNIEnv *env, jobject o, jdouble seconds) { say("GameUpdate %f", seconds); }

/* HopRenderer */
void JNI(HopRenderer, nativeInitMemory)(JNIEnv *env, jclass c) { say("nativeInitMemory"); }
void JNI(HopRenderer, nativeInitGraphics)(JNIEnv *env, jclass c) { say("nativeInitGraphics"); }
void JNI(HopRenderer, nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { say("nativeResize %d %d", w, h); }
void JNI(HopRenderer, nativeRender)(JNIEnv *env, jclass c) { say("nativeRender"); }
void JNI(HopRenderer, nativeSetFrameNanos)(JNIEnv *env, jclass c, jlong up, jlong ren, jlong total)
{ say("nativeSetFrameNanos %lld %lld %lld", (long long)up, (long long)ren, (long long)total); }

/* SoundManager */
void JNI(SoundManager, GetSoundQueue)(JNIEnv *env, jobject o, jbyteArray queue)
{ say("GetSoundQueue %d", (*env)->GetArrayLength(env, queue)); }
void JNI(SoundManager, AddMusic)(JNIEnv *env, jclass c, jstring name, jint id)
	WITH_STRING(env, name, say("AddMusic %s %d", chars, id))
