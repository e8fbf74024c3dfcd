/*
 * Stand-in for the native library ency that com.lannevel.union.sdk.security.NativeVerifier loads
 * (not in the repository). Its four checks are a licence-style gate whose real rules are not here,
 * so each one always refuses: b, f, g and h answer false whatever they are given.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_security_NativeVerifier_b(JNIEnv *env, jclass type,
        jobject activity, jstring list, jstring cpk) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_security_NativeVerifier_f(JNIEnv *env, jclass type,
        jobject intent, jstring didParamName, jstring taidParamName) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_security_NativeVerifier_g(JNIEnv *env, jclass type,
        jstring list, jstring cpk) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_security_NativeVerifier_h(JNIEnv *env, jclass type,
        jstring list, jstring cpk) {
    return JNI_FALSE;
}
