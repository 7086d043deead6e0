/*
 * Stand-in for the game's native side (libcocos2dcpp): setNativeObject keeps a global reference
 * to the NativeBridge, send prints each message Java sends.
 */
#include <jni.h>
#include <stdio.h>

static jobject nativeBridge;

JNIEXPORT void JNICALL Java_com_ning_common_NativeBridge_setNativeObject(JNIEnv *env, jobject self)
{
	if (nativeBridge != NULL) {
		(*env)->DeleteGlobalRef(env, nativeBridge);
	}
	nativeBridge = (*env)->NewGlobalRef(env, self);
}

JNIEXPORT void JNICALL Java_com_ning_common_NativeBridge_send(JNIEnv *env, jclass cls, jstring msg)
{
	const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
	printf("native received: %s\n", text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, msg, text);
}
