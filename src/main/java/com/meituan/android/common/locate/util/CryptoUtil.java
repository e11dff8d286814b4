/*
 * Decrypts text-encoded AES-CBC ciphertext with PKCS5 padding, using a 16-character key and IV,
 * and returns the UTF-8 plaintext. Missing content, a wrong key or IV length and any decoding or
 * cipher error all end in a null return.
 */
package com.meituan.android.common.locate.util;

import com.ztuni.impl.TextDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    public static String decryptAes(String content, String secKey, String iv) {
        try {
            if (null == content) {
                return null;
            }

            // Blank or whitespace-only content returns null before the key is checked.
            if ((content.length() == 0 || content.trim().length() == 0)) {
                return null;
            }

            if (secKey == null) {
                throw new Exception("decrypt key is null");
            }

            // Length is counted in characters; 16 ASCII characters encode to the 16 bytes of a
            // 128-bit key.
            if (secKey.length() != 16) {
                throw new Exception("decrypt key length error");
            }

            // A null IV throws here, and the catch turns that into a null return.
            if (iv.length() != 16) {
                throw new Exception(" iv decrypt key length error");
            }

            byte[] data = TextDecoder.decode(content);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secKey.getBytes("utf-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("utf-8")));
            byte[] decrypted = cipher.doFinal(data);
            String clear = new String(decrypted, "utf-8");
            return clear;
        } catch (Exception e) {
        }
        return null;
    }
}
