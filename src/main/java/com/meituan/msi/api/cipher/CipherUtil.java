/*
 * Provides the AES and RSA routines used by the cipher APIs. Results are delivered by casting the
 * callback to CipherCallback, so callers must pass that type or a ClassCastException follows.
 * Encryption output is Base64 text and decryption output is UTF-8 text.
 */
package com.meituan.msi.api.cipher;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.log.MsiLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用加解密类
 */
public final class CipherUtil {
    private static final String RSA_CIPHER_ALGORITHM = "RSA/None/PKCS1Padding";
    protected static final String AES_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    protected static final String CBC_AES_CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";
    /**
     * These equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, so they are passed straight to
     * cipher.init.
     */
    protected static final int ENCRYPT_MODE = 1;
    protected static final int DECRYPT_MODE = 2;
    
    /**
     * The UTF-8 bytes are cut or zero-padded to 16, giving a 128-bit AES key. "abc" fills 3 bytes
     * followed by 13 zeros, and a 20-byte string keeps its first 16. Null input is caught and
     * logged, and the method returns null.
     */
    public static byte[] createSecretKey(String strDefault) {//生成密钥二进制
        try {
            byte author[] = strDefault.getBytes("UTF-8");
            byte key[] = new byte[16];
            System.arraycopy(author, 0, key, 0, Math.min(author.length, 16));
            return key;
        } catch (Exception e) {
            MsiLog.e("create Secret key error");
        }
        return null;
    }
    
    public static void decryptBase64Aes(String encryptStr, String seed, String iv, String cipherType, final ResultCallback callback) {
        try {
            // Decode and decrypt failures alike are reported through onFail with the exception
            // message.
            byte[] bs = Base64.decode(encryptStr, Base64.NO_WRAP);
            aesCrypt(bs, seed, iv, cipherType, DECRYPT_MODE, callback);
        } catch (Throwable e1) {
            ((CipherCallback) callback).onFail(e1.getMessage(), MsiErrors.create(20002));
        }
    }
    
    public static void aesCrypt(byte[] input, String seed, String iv, String cipherType, int mode, final ResultCallback callback) throws Exception {
        byte[] kbytes = createSecretKey(seed);
        byte[] resultBytes = null;
        Cipher cipher = Cipher.getInstance(cipherType);//"算法/模式/补码方式"
        
        // ECB takes no IV. Other modes derive the IV the same way as the key, giving 16 bytes, one
        // AES block.
        if (TextUtils.equals(cipherType, AES_CIPHER_ALGORITHM)) {
            SecretKeySpec key = new SecretKeySpec(kbytes, "AES");
            cipher.init(mode, key);
        } else {
            byte[] ivBytes = createSecretKey(iv);
            AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec key = new SecretKeySpec(kbytes, "AES");
            cipher.init(mode, key, ivParameterSpec);
        }
        
        resultBytes = cipher.doFinal(input);//进行加解密操作
        
        if (mode == ENCRYPT_MODE) {
            resultBytes = Base64.encode(resultBytes, Base64.NO_WRAP);
        }
        
        String result = new String(resultBytes, "UTF-8");
        ((CipherCallback) callback).onSuccess(result);
    }
    
    /**
     * rsa加解密
     */
    public static void rsaCrypt(byte[] content, String publicKeyContent, int mode, final ResultCallback callback) throws Exception {
        // The key is a Base64 X.509 SubjectPublicKeyInfo encoding.
        byte[] keyBytes = Base64.decode(publicKeyContent, Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        int keyLength = key.getModulus().bitLength();
        byte[] data = content;
        Cipher cipher = Cipher.getInstance(RSA_CIPHER_ALGORITHM);
        cipher.init(mode, key);
        int mMaxCryptoSize = 0;
        if (mode == DECRYPT_MODE) {
            // A 2048-bit modulus gives 256-byte ciphertext blocks, so decryption reads 256 bytes
            // at a time and encryption takes at most 256 - 11 = 245 bytes per block.
            mMaxCryptoSize = keyLength >> 3;
        } else {
            // PKCS1 padding takes 11 bytes of each encrypted block
            mMaxCryptoSize = (keyLength >> 3) - 11;
        }
        
        ByteArrayOutputStream resultStream = null;
        byte[] cryptData = null;
        try {
            resultStream = new ByteArrayOutputStream();
            int startIndex = 0;
            int endIndex = 0;
            // Each chunk is a separate doFinal. 600 bytes encrypted with a 2048-bit key split as
            // 245, 245 and 110, giving 768 output bytes. Empty content skips the loop and yields
            // empty output.
            while (data.length > startIndex) {
                if (data.length - startIndex > mMaxCryptoSize) {
                    endIndex = startIndex + mMaxCryptoSize;
                    cryptData = cipher.doFinal(data, startIndex, mMaxCryptoSize);
                } else {
                    endIndex = data.length;
                    cryptData = cipher.doFinal(data, startIndex, data.length - startIndex);
                }
                resultStream.write(cryptData, 0, cryptData.length);
                startIndex = endIndex;
            }
            cryptData = resultStream.toByteArray();
        } finally {
            try {
                resultStream.close();
            } catch (IOException e) {
            }
        }
        
        if (mode == ENCRYPT_MODE) {
            String result = null;
            result = Base64.encodeToString(cryptData, Base64.NO_WRAP);
            ((CipherCallback) callback).onSuccess(result);
        } else {
            String result = new String(cryptData, "UTF-8");
            ((CipherCallback) callback).onSuccess(result);
        }
    }
    
    /**
     * aes加密
     */
    public static void encryptAes(String encryptStr, String seed, String iv, String cipherType, final ResultCallback callback) {
        try {
            // A null encryptStr throws here and is reported through onFail with the same error as
            // a cipher failure.
            byte[] bs = encryptStr.getBytes("UTF-8");
            aesCrypt(bs, seed, iv, cipherType, ENCRYPT_MODE, callback);
        } catch (Throwable e1) {
            ((CipherCallback) callback).onFail(e1.getMessage(), MsiErrors.create(20002));
        }
    }
    
    // Receiver of cipher results; implemented by CipherCallback
    public interface ResultCallback {
    }
}
