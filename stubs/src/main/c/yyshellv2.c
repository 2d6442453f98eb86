/*
 * Stand-in for libyyshellv2.so, the app-protection shell that JoLiveApplication loads at construction
 * (System.loadLibrary("yyshellv2")). The real library ships with the vendor's hardening tool and no
 * registry serves it; this one only lets the load succeed, so the app's own start code runs. It declares
 * no native methods, as the project calls none.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
