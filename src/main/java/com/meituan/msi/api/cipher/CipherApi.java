/*
 * Exposes encrypt and decrypt APIs that choose an algorithm from a numeric type and hand the work
 * to CipherUtil. Type 0 selects AES/ECB, 1 selects AES/CBC and 2 selects RSA with a Base64 public
 * key. Results reach the caller asynchronously through a CipherCallback that wraps the context.
 */
package com.meituan.msi.api.cipher;

import android.util.Base64;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class CipherApi implements IMsiApi {

    @MsiApiMethod(name = "encryptFile", request = EncryptFileParam.class, response = EncryptFileResponse.class)
    public void encryptFile(EncryptFileParam param, final MsiContext context) {
        String path = param.path;
        context.getFileManager();
        throw null;
    }

    /**
     * 加密
     */
    @MsiApiMethod(name = "encrypt", request = EncryptParam.class, response = CipherResponse.class)
    public void encrypt(EncryptParam param, final MsiContext context) {
        // Key and IV strings go to CipherUtil as given, and it derives 16-byte AES keys from them.
        switch (param.encryptType) {
            case 0:
                CipherUtil.encryptAes(param.encryptStr, param.encryptKey, param.iv, CipherUtil.AES_CIPHER_ALGORITHM, new CipherCallback(context));
                break;
            case 1:
                CipherUtil.encryptAes(param.encryptStr, param.encryptKey, param.iv, CipherUtil.CBC_AES_CIPHER_ALGORITHM, new CipherCallback(context));
                break;
            case 2:
                String res = null;

                try {
                    // RSA input is the UTF-8 bytes of the plaintext. Key parsing and cipher
                    // exceptions are caught below and reported with status 500 and the exception
                    // message.
                    CipherUtil.rsaCrypt(param.encryptStr.getBytes("UTF-8"), param.encryptKey, CipherUtil.ENCRYPT_MODE, new CipherCallback(context));
                } catch (Throwable e1) {
                    res = e1.getMessage();
                    context.onErrorWithStatus(500, res, MsiErrors.create(20002));
                }
                break;
            default:
                // Any type other than 0, 1 or 2 is reported as an error.
                context.onError("\u4e0d\u652f\u6301\u7684decryptType : " + param.encryptType, MsiErrors.create(20001));
                break;
        }
    }

    @MsiApiMethod(name = "decrypt", request = DecryptParam.class, response = CipherResponse.class)
    public void decrypt(DecryptParam param, final MsiContext context) {
        switch (param.decryptType) {
            case 0:
                // AES decrypt input is Base64 ciphertext, which CipherUtil decodes itself.
                CipherUtil.decryptBase64Aes(param.decryptStr, param.decryptKey, param.iv, CipherUtil.AES_CIPHER_ALGORITHM, new CipherCallback(context));
                break;
            case 1:
                CipherUtil.decryptBase64Aes(param.decryptStr, param.decryptKey, param.iv, CipherUtil.CBC_AES_CIPHER_ALGORITHM, new CipherCallback(context));
                break;
            case 2:
                String res = null;
                try {
                    // The RSA path decodes here instead; invalid Base64 throws
                    // IllegalArgumentException, which the catch below reports.
                    byte[] decryptStr = Base64.decode(param.decryptStr, Base64.NO_WRAP);
                    CipherUtil.rsaCrypt(decryptStr, param.decryptKey, CipherUtil.DECRYPT_MODE, new CipherCallback(context));
                } catch (Throwable e1) {
                    res = e1.getMessage();
                    context.onErrorWithStatus(500, res, MsiErrors.create(20002));
                }
                break;
            default:
                context.onError("\u4e0d\u652f\u6301\u7684decryptType : " + param.decryptType, MsiErrors.create(29999));
                break;
        }
    }
}
