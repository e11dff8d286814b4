/** Stand-in for the maker's risk SDK user record: the signed-in account's token and id. */
package com.meituan.android.risk.mtretrofit.bean;

public class User {
    public String token;
    public String userId;
}
