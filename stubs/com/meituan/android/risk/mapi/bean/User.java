/** Stand-in for the maker's risk SDK user record (mapi side): the signed-in account's token and id. */
package com.meituan.android.risk.mapi.bean;

public class User {
    public String token;
    public String userId;
}
