/*
 * Supplies strings held in a native library by decrypting them on demand. A static block loads the
 * library, then the key and salt fields are read once from native methods. Each decrypt* wrapper
 * takes a native string, passes it through decrypt and Base64-decodes the result, returning an
 * empty string if any step throws. decrypt derives a 128-bit AES key with PBKDF2-HMAC-SHA1 over
 * the key and salt using 10 iterations. It then decrypts the Base64 input in CBC mode with PKCS5
 * padding and a fixed IV.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class JdkmdenJav {

    // Loaded before the fields below call into it (static initializers run in text order)
    static {
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Both fields are fixed at class load, and decrypt reads them on every call.
     */
    public static final String key = xKey();

    public static final String salt = xKeyS();

    public static native String jkeey();

    public static native String serv();

    public static native String servTub();

    public static native String xKey();

    public static native String xKeyS();

    public static native String kdJirj();

    public static String decryptServTub() {
        try {
            return base64Decode(decrypt(servTub()));
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String decryptServ() {
        try {
            return base64Decode(decrypt(serv()));
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String decryptKdJirj() {
        try {
            return base64Decode(decrypt(kdJirj()));
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String base64Decode(String first) {
        byte[] decodedBytes = Base64.decode(first, Base64.DEFAULT);
        // The bytes are turned into a string with the platform default charset.
        return new String(decodedBytes);
    }

    // AES-CBC decryption with a PBKDF2 key derived from the native key and salt
    public static String decrypt(String first) throws Exception {
        byte[] cr = Base64.decode(first, Base64.DEFAULT);
        String s = key;
        String salt = JdkmdenJav.salt;
        byte[] bsalt = new byte[0];
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // If key derivation throws, bsalt stays empty and the SecretKeySpec constructor below
            // rejects it, which the decrypt* wrappers turn into an empty string.
            KeySpec spec = new PBEKeySpec(s.toCharArray(), salt.getBytes(), 10, 128);
            SecretKey tmp = factory.generateSecret(spec);
            bsalt = tmp.getEncoded();

        } catch (InvalidKeySpecException | NoSuchAlgorithmException ignored) {
        }
        SecretKey skey = new SecretKeySpec(bsalt, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = "8119745113154120".getBytes();
        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(iv));
        byte[] plainText = cipher.doFinal(cr);
        return new String(plainText, "UTF-8");
    }

}
