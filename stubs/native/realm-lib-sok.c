/*
 * Stand-in for the native library realm-lib-sok (librealm-lib-sok.so), bound to
 * com.lanlevan.musicdownloader.app.utils.JdkmdenJav. It holds none of the product's values: it has a
 * key and salt of its own (xKey, xKeyS) and returns this machine's stub server addresses, taken from
 * the Java system property "stub.server" (serv -> <stub.server>serv/, servTub -> <stub.server>tub/;
 * empty when the property is unset), and values of its own for jkeey and kdJirj. Each is returned
 * the way JdkmdenJav.decrypt and base64Decode read it: Base64(AES/CBC/PKCS5(Base64(value))) with the
 * key PBKDF2WithHmacSHA1(xKey, xKeyS, 10 iterations, 128 bits) and JdkmdenJav's IV. The encryption
 * is done by javax.crypto, called back through JNI.
 */
#include <jni.h>
#include <stdarg.h>

#define KEY "sok-stand-in-key"
#define SALT "sok-stand-in-salt"
#define IV "8119745113154120" /* the IV that JdkmdenJav.decrypt uses */

#define S(text) ((*e)->NewStringUTF(e, text))

/* Each helper gives NULL once a Java exception is pending; the native method then returns with it. */
static jobject call_static(JNIEnv *e, const char *cls, const char *name, const char *sig, ...) {
    if ((*e)->ExceptionCheck(e)) return NULL;
    va_list args;
    va_start(args, sig);
    jclass c = (*e)->FindClass(e, cls);
    jobject result = c ? (*e)->CallStaticObjectMethodV(e, c, (*e)->GetStaticMethodID(e, c, name, sig), args) : NULL;
    va_end(args);
    return result;
}

static jobject call(JNIEnv *e, jobject target, const char *name, const char *sig, ...) {
    if ((*e)->ExceptionCheck(e)) return NULL;
    va_list args;
    va_start(args, sig);
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, target), name, sig);
    jobject result = m ? (*e)->CallObjectMethodV(e, target, m, args) : NULL;
    va_end(args);
    return result;
}

static jobject create(JNIEnv *e, const char *cls, const char *sig, ...) {
    if ((*e)->ExceptionCheck(e)) return NULL;
    va_list args;
    va_start(args, sig);
    jclass c = (*e)->FindClass(e, cls);
    jobject result = c ? (*e)->NewObjectV(e, c, (*e)->GetMethodID(e, c, "<init>", sig), args) : NULL;
    va_end(args);
    return result;
}

/* String.getBytes() in the default charset, as JdkmdenJav reads the salt */
static jobject bytes(JNIEnv *e, jobject text) {
    return call(e, text, "getBytes", "()[B");
}

static jobject base64(JNIEnv *e, jobject data) {
    jobject encoder = call_static(e, "java/util/Base64", "getEncoder", "()Ljava/util/Base64$Encoder;");
    return call(e, encoder, "encodeToString", "([B)Ljava/lang/String;", data);
}

static jstring encrypt(JNIEnv *e, jobject value) {
    jobject factory = call_static(e, "javax/crypto/SecretKeyFactory", "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/SecretKeyFactory;", S("PBKDF2WithHmacSHA1"));
    jobject spec = create(e, "javax/crypto/spec/PBEKeySpec", "([C[BII)V",
            call(e, S(KEY), "toCharArray", "()[C"), bytes(e, S(SALT)), 10, 128);
    jobject secret = call(e, factory, "generateSecret", "(Ljava/security/spec/KeySpec;)Ljavax/crypto/SecretKey;", spec);
    jobject key = create(e, "javax/crypto/spec/SecretKeySpec", "([BLjava/lang/String;)V",
            call(e, secret, "getEncoded", "()[B"), S("AES"));
    jobject iv = create(e, "javax/crypto/spec/IvParameterSpec", "([B)V", bytes(e, S(IV)));
    jobject cipher = call_static(e, "javax/crypto/Cipher", "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;",
            S("AES/CBC/PKCS5Padding"));
    if ((*e)->ExceptionCheck(e)) return NULL;
    (*e)->CallVoidMethod(e, cipher, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, cipher), "init",
            "(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V"), 1 /* ENCRYPT_MODE */, key, iv);
    return base64(e, call(e, cipher, "doFinal", "([B)[B", bytes(e, base64(e, bytes(e, value)))));
}

/* <stub.server><path>, or "" when the property is unset */
static jstring address(JNIEnv *e, const char *path) {
    jobject base = call_static(e, "java/lang/System", "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", S("stub.server"), S(""));
    if (base == NULL || (*e)->GetStringLength(e, base) == 0) return encrypt(e, S(""));
    return encrypt(e, call(e, base, "concat", "(Ljava/lang/String;)Ljava/lang/String;", S(path)));
}

#define NATIVE(name) JNIEXPORT jstring JNICALL Java_com_lanlevan_musicdownloader_app_utils_JdkmdenJav_##name(JNIEnv *e, jclass c)

NATIVE(xKey) { return S(KEY); }
NATIVE(xKeyS) { return S(SALT); }
NATIVE(serv) { return address(e, "serv/"); }
NATIVE(servTub) { return address(e, "tub/"); }
NATIVE(jkeey) { return encrypt(e, S("sok-stand-in-jkeey")); }
NATIVE(kdJirj) { return encrypt(e, S("sok-stand-in-kdJirj")); }
