/*
 * Stand-in for the native library ReportEncrypt that com.g.is.AesUtils loads (not in the
 * repository). It gives the three methods AesUtils calls, over OpenSSL's libcrypto:
 * - jniencrypt: AES-256-GCM with a random 12-byte nonce; Base64 of nonce | cipher text | 16-byte tag.
 * - jnidecrypt: the reverse; throws IllegalArgumentException when the text or its tag is wrong.
 * - stringFromJNI: hex HMAC-SHA256 of the nine strings joined with '&' (the request signature).
 * The local server stand-in (stubs/localserver/ReportRoutes.java) holds the same two keys.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>

static const unsigned char CIPHER_KEY[32] = "report-engine-local-cipher-key-1";
static const unsigned char SIGN_KEY[32] = "report-engine-local-signing-key1";

static void throw_illegal(JNIEnv *env, const char *message) {
    jclass type = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (type != NULL) {
        (*env)->ThrowNew(env, type, message);
    }
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_jniencrypt(JNIEnv *env, jclass type, jbyteArray plain) {
    int len = (*env)->GetArrayLength(env, plain);
    unsigned char *buf = malloc(12 + len + 16);
    char *out = malloc(4 * ((12 + len + 16 + 2) / 3) + 1);
    jbyte *in = (*env)->GetByteArrayElements(env, plain, NULL);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, tail = 0;
    jstring result = NULL;
    if (RAND_bytes(buf, 12) == 1
            && EVP_EncryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, CIPHER_KEY, buf) == 1
            && EVP_EncryptUpdate(ctx, buf + 12, &n, (unsigned char *) in, len) == 1
            && EVP_EncryptFinal_ex(ctx, buf + 12 + n, &tail) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, 16, buf + 12 + n + tail) == 1) {
        EVP_EncodeBlock((unsigned char *) out, buf, 12 + n + tail + 16);
        result = (*env)->NewStringUTF(env, out);
    } else {
        throw_illegal(env, "encryption failed");
    }
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseByteArrayElements(env, plain, in, JNI_ABORT);
    free(buf);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_g_is_AesUtils_jnidecrypt(JNIEnv *env, jclass type, jstring text) {
    if (text == NULL) {
        throw_illegal(env, "no cipher text");
        return NULL;
    }
    const char *b64 = (*env)->GetStringUTFChars(env, text, NULL);
    size_t b64len = strlen(b64);
    unsigned char *raw = malloc(b64len / 4 * 3 + 3);
    unsigned char *plain = malloc(b64len / 4 * 3 + 3);
    int rawlen = b64len % 4 == 0 ? EVP_DecodeBlock(raw, (const unsigned char *) b64, (int) b64len) : -1;
    jbyteArray result = NULL;
    if (rawlen > 0) {
        /* EVP_DecodeBlock counts the bytes that '=' padding stands for */
        rawlen -= (b64len > 0 && b64[b64len - 1] == '=') + (b64len > 1 && b64[b64len - 2] == '=');
    }
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, tail = 0;
    if (rawlen >= 28
            && EVP_DecryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, CIPHER_KEY, raw) == 1
            && EVP_DecryptUpdate(ctx, plain, &n, raw + 12, rawlen - 28) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, 16, raw + rawlen - 16) == 1
            && EVP_DecryptFinal_ex(ctx, plain + n, &tail) == 1) {
        result = (*env)->NewByteArray(env, n + tail);
        (*env)->SetByteArrayRegion(env, result, 0, n + tail, (jbyte *) plain);
    } else {
        throw_illegal(env, "cipher text not valid");
    }
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseStringUTFChars(env, text, b64);
    free(raw);
    free(plain);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_stringFromJNI(JNIEnv *env, jclass type, jobject context,
        jstring s0, jstring s1, jstring s2, jstring s3, jstring s4, jstring s5, jstring s6, jstring s7, jstring s8) {
    jstring parts[9] = {s0, s1, s2, s3, s4, s5, s6, s7, s8};
    HMAC_CTX *ctx = HMAC_CTX_new();
    unsigned char digest[32];
    unsigned int size = 0;
    char hex[65];
    HMAC_Init_ex(ctx, SIGN_KEY, sizeof(SIGN_KEY), EVP_sha256(), NULL);
    for (int i = 0; i < 9; i++) {
        const char *part = parts[i] == NULL ? "null" : (*env)->GetStringUTFChars(env, parts[i], NULL);
        if (i > 0) {
            HMAC_Update(ctx, (const unsigned char *) "&", 1);
        }
        HMAC_Update(ctx, (const unsigned char *) part, strlen(part));
        if (parts[i] != NULL) {
            (*env)->ReleaseStringUTFChars(env, parts[i], part);
        }
    }
    HMAC_Final(ctx, digest, &size);
    HMAC_CTX_free(ctx);
    for (unsigned int i = 0; i < size; i++) {
        static const char digits[] = "0123456789abcdef";
        hex[2 * i] = digits[digest[i] >> 4];
        hex[2 * i + 1] = digits[digest[i] & 15];
    }
    hex[2 * size] = 0;
    return (*env)->NewStringUTF(env, hex);
}
