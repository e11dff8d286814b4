package com.meituan.passport.encryption;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meituan.passport.api.PassportSignInService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the maker's passport Encryptor: encrypts what the sign-in request must not carry
 * in clear (phone numbers) with the RSA public key of the sign-in service it talks to, here the
 * sign-in stand-in's; the result is Base64 text.
 */
public final class Encryptor {
    private Encryptor() {
    }

    /** The text encrypted with the service key; null when it is empty or encryption fails. */
    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return RsaEncryptor.encrypt(text, PassportSignInService.getInstance().publicKey());
        } catch (Exception e) {
            Log.w("PassportEncryptor", "encrypt failed", e);
            return null;
        }
    }

    public static final class RsaEncryptor {
        private RsaEncryptor() {
        }

        /** RSA (PKCS#1 padding) with a Base64 X.509 public key; Base64 output without line breaks. */
        public static String encrypt(String text, String base64PublicKey) throws Exception {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
    }
}
