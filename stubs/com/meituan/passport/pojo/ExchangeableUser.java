/** Stand-in for the maker's passport account that can be switched back to: who it is and the ticket that logs it in again. */
package com.meituan.passport.pojo;

public class ExchangeableUser {
    public String phoneNum;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String ticket;
}
