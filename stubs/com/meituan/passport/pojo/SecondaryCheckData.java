/** Stand-in for the maker's passport identity-check data: the account the sign-in service asks the user to confirm (error 101159/101320). */
package com.meituan.passport.pojo;

public class SecondaryCheckData {
    public String avatar;
    public String userName;
    public String userTicket;
    public boolean systemUsername;
    public String maskMobile;
    public String realName;
    public String regTime;
}
