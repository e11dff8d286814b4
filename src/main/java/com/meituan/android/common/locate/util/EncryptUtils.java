/*
 * Encrypts a string with AES-GCM into Base64 text, adds an instance or null to the map registry's
 * listeners depending on a handler method lookup, and builds a key by rotating a stored literal.
 * Any failure caught in encrypt is logged and the input comes back unchanged.
 */
package com.meituan.android.common.locate.util;

import android.util.Base64;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.MapApiHandler;
import com.meituan.msi.lib.map.api.MapInstanceRegistry;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {

    public static String encrypt(String oriStr, String key) {
        String data = null;
        try {
            // The key's UTF-8 bytes serve as both AES key and GCM nonce; AES takes only 16, 24 or
            // 32 key bytes, so other lengths fail in init and reach the catch.
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, bytes);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmParameterSpec);

            // GCM appends the 128-bit tag, so a 10-byte input yields 26 bytes before Base64.
            byte[] encrypted = cipher.doFinal(oriStr.getBytes(StandardCharsets.UTF_8));
            if (encrypted == null) {
                return null;
            }
            data = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }catch (Exception e){
            LogUtils.log("EncryptUtils encrypt exception: " + e.toString());
            return oriStr;
        }
        return data;
    }

    // adds a new instance when MapApiHandler declares the named method, otherwise adds null
    public static void registerIfSupported(String methodName, MsiContext context) {
        EncryptUtils encryptUtils = null;
        try {
            // getMethod matches public methods, inherited ones included, whose sole parameter is
            // exactly MsiContext; only the lookup's success matters.
            MapApiHandler.class.getMethod(methodName, MsiContext.class);
            encryptUtils = new EncryptUtils();
        } catch (NoSuchMethodException e) {
        }
        MapInstanceRegistry.getInstance().listeners.add(encryptUtils);
    }

    // swaps the two halves of the stored key string
    public static String getSecretKey() {
        return "PLACEHOLDER_SECRET_KEY_32_CHARS_".substring(16) + "PLACEHOLDER_SECRET_KEY_32_CHARS_".substring(0, 16);
    }
}
