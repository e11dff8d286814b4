/*
 * Computes the SHA1 digest of a byte array and formats it as uppercase hex byte pairs joined by
 * colons.
 */
package com.sankuai.meituan.mapfoundation.security;

import android.text.TextUtils;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest(摘要)生成工具.
 */
public final class DigestUtil {

    private DigestUtil() {
        // do nothing
    }

    /**
     * 计算数据的SHA1摘要, 以冒号分隔的大写十六进制形式返回
     *
     * @param data 元数据
     * @return SHA1指纹, data为空时返回空字符串
     */
    public static String toSha1Fingerprint(byte[] data) {
        // Null input returns "" without hashing.
        if (data == null) {
            return "";
        }

        byte[] digestData;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(data);
            digestData = md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogCenter.error(e.getMessage());
            // If SHA1 is unavailable the digest is empty, so the result is "".
            digestData = new byte[0];
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digestData.length; i++) {
            // %02X prints each byte as two uppercase digits and treats negative bytes as unsigned,
            // so bytes 0x0A, 0xFF give "0A:FF"; the 20 bytes of a SHA1 digest give 59 characters.
            builder.append(String.format("%02X", digestData[i]));
            if (i < digestData.length - 1 && !TextUtils.isEmpty(":")) {
                builder.append(":");
            }
        }
        return builder.toString();
    }
}
