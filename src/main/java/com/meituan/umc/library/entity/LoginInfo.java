/*
 * Token result holder; toString prints only accessToken and uniqueId, but ZtuniTokenListener fills
 * accessToken, extraInfo and expireTime instead.
 */
package com.meituan.umc.library.entity;

/**
 * Token信息的实体类
 */
public final class LoginInfo {

    public String accessToken; //token
    public String expireTime;
    public String uniqueId; // 唯一标识
    public String extraInfo;

    @Override
    public final String toString() {
        return "UMCLoginInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
