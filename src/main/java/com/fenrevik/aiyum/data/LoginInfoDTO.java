/*
 * Login info whose three fields start with non-null defaults.
 */
package com.fenrevik.aiyum.data;

public class LoginInfoDTO {
    public Boolean justRegistered = Boolean.valueOf(false);
    public Integer status = Integer.valueOf(-1);
    public String yumUserId = "";
}
