/* Stand-in for the native game library cocos2dcpp (the engine and game binary): its only
 * entry point, GameNotifyCenter.androidNotify, hands each report to android.util.Log.d under the
 * tag "cocos2dcpp" as "key:msg", so a run shows what the game receives. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_selsaria_GameEmpireUniverse_nd91_GameNotifyCenter_androidNotify(JNIEnv *env, jclass cls,
        jstring key, jstring msg)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
    char line[1024];
    snprintf(line, sizeof line, "%s:%s", k, m);
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, msg, m);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
            (*env)->NewStringUTF(env, line));
    return NULL;
}
