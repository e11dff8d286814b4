/*
 * Builds one session UUID when the singleton is created and stores it in the static uuid field.
 * When the environment map has a non-empty svs, it takes a random UUID, replaces the first group
 * with svs XORed against a byte taken from the last group, and replaces the last three characters
 * with "1" plus a two-digit hex check derived from a hash of device fields. Any empty intermediate
 * value or exception is reported to SnifferLogger, and a plain random UUID is used instead.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.cat.SnifferLogger;
import com.meituan.android.common.statistics.utils.CodecUtils;
import com.meituan.android.common.statistics.utils.DigestUtils;
import com.meituan.android.common.statistics.utils.StringUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生成 UUID，首段替换为 svs 的异或结果，末尾带校验位；失败时使用普通随机 UUID
 */
public final class SessionUuid {
    /**
     * Written once by the constructor. Readers see null until SingletonHolder has been loaded.
     */
    public static String uuid;

    public static final class SingletonHolder {
        public static final SessionUuid INSTANCE = new SessionUuid();

        private SingletonHolder() {
        }
    }

    private SessionUuid() {
        String tempUuid = null;
        ConcurrentHashMap<String, String> environmentMap = (ConcurrentHashMap<String, String>) StatisticsManager.SingletonHolder.INSTANCE.getEnvironmentMap();
        if (environmentMap != null) {
            String svs = environmentMap.get("svs");
            if (!TextUtils.isEmpty(svs)) {
                try {
                    String dm = CodecUtils.normalize(environmentMap.get("dm"));
                    String brand = CodecUtils.normalize(environmentMap.get("brand"));
                    String sdkVer = CodecUtils.normalize(environmentMap.get("sdk_ver"));
                    String os = CodecUtils.normalize(environmentMap.get("os"));
                    String randomUUID = UUID.randomUUID().toString();
                    String randomUUIDLastPart = randomUUID.split("-")[4];
                    if (TextUtils.isEmpty(randomUUIDLastPart)) {
                        SnifferLogger.SnifferLoggerHolder.instance.reportAppLaunchIdError("randomUUIDLastPart is null");
                    } else {
                        // The first two hex digits of the last group form the key byte, which is
                        // reused for both the first-group XOR and the check suffix.
                        String randomUUIDFirstPoint = randomUUIDLastPart.substring(0,2);
                        // For a key byte of 0x3f, the mask becomes 0x3f3f3f3f, which is eight hex
                        // digits and matches the length of the first group.
                        long firstByte = CodecUtils.hexToLong(randomUUIDFirstPoint);
                        // 将该字节重复到四个字节上
                        String xorCheckSum = CodecUtils.xorHex(svs, Long.toHexString(firstByte | (firstByte << 24 | firstByte << 16 | firstByte << 8)));
                        if (TextUtils.isEmpty(xorCheckSum)) {
                            SnifferLogger.SnifferLoggerHolder.instance.reportAppLaunchIdError("xorPart is null");
                        } else {
                            String newRandomUUID = randomUUID.replace(randomUUID.split("-")[0], xorCheckSum);
                            if (!TextUtils.isEmpty(newRandomUUID)) {
                                String modSrc = dm + brand + sdkVer + os;
                                String sha1 = DigestUtils.digestHex(modSrc);
                                // The device hash is reduced modulo 255 to a value from 0 to 254,
                                // formatted as two hex digits and XORed with the key byte. For
                                // example, with key 3f and mod 0x10, the new ending is "1"
                                // followed by xorHex of 3f and 10.
                                long mod = Long.parseLong(sha1, 16) % 255;
                                String type = "1";
                                type = type + CodecUtils.xorHex(randomUUIDFirstPoint, String.format("%02x", mod));
                                // Three characters are swapped for the type string, so the UUID
                                // keeps its 36-character length when the XOR result has two
                                // digits.
                                String oldKey = newRandomUUID.substring(newRandomUUID.length() - 3);
                                newRandomUUID = newRandomUUID.replace(oldKey, type);
                                tempUuid = newRandomUUID;
                            } else {
                                SnifferLogger.SnifferLoggerHolder.instance.reportAppLaunchIdError("newRandomUUID is null");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    SnifferLogger.SnifferLoggerHolder.instance.reportAppLaunchIdError(StringUtils.safeString(e.getMessage()));
                }
            }
        }
        // The fallback covers a missing environment map, an empty svs and every failure path
        // above.
        if (TextUtils.isEmpty(tempUuid)) {
            uuid = UUID.randomUUID().toString();
        } else {
            uuid = tempUuid;
        }
    }
}
