/*
 * Pre-login phone result; only CtPhoneListener fills all four fields, so expiredTime stays 0 from
 * the other listeners.
 */
package com.meituan.umc.library.entity;

/**
 * 手机号信息的实体类
 */
public final class PhoneInfo {

    public String gwAuth;
    public String accessCode;
    public int expiredTime;
    public String securityPhone; // 脱敏手机号

    @Override
    public final String toString() {
        return "UMCPhoneInfo{" +
                "securityphone='" + securityPhone + '\'' +
                '}';
    }
}
