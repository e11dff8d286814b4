/*
 * Carries a login response: popup fields, user details and a trigger type, with token and ticket
 * kept private behind getters.
 */
package com.meituan.passport.pojo;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Result {

    public int status;
    public int success;
    public List<String> popType;
    public String popMessage;
    public int popStatus;
    public String avatarUrl;
    public String userName;
    public String phoneNum;
    public long userid;
    private String token;
    private String loginAuthTicket;
    public boolean isSystemUsername;

    public String getLoginAuthTicket() {
        return loginAuthTicket;
    }

    public String getToken() {
        return token;
    }

    /**
     * status() is true only when status equals 1, but success() is true only when success equals
     * 0, so the two fields use opposite conventions.
     */
    public boolean status() {
        return status == 1;
    }

    public boolean success() {
        return success == 0;
    }

    public int triggerType;

}
