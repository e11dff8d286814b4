/*
 * A mentioned user: name, id and a nullable self flag.
 */
package com.fenrevik.aiyum.data;

public class AtUserInfoDTO {
    public Boolean isSelf;
    public String name;
    public String yumUserId;
}
