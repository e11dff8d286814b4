package com.meituan.passport.pojo;

/**
 * Stand-in for the maker's passport User: the signed-in account as the sign-in service returns it
 * (Gson fills the fields from the reply).
 */
public class User {
    /** The fields asked for when the user is refreshed from the service. */
    public static final String ALL_USER_FIELDS_KEYS = "id,username,avatarurl,avatartype,mobile,isSystemUsername,hasPassword,safetyLevel";

    public long id;
    public String token;
    public String username;
    public String mobile;
    public String avatarurl;
    public int avatartype;
    public int newreg;
    public String loginAuthTicket;
    public int isSystemUsername;
    public int userChannel;
    public boolean hasPassword;
    public int safetyLevel;
}
