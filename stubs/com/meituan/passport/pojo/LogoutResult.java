/** Stand-in for the maker's passport logout check answer: 0 means the user may log out. */
package com.meituan.passport.pojo;

public class LogoutResult {
    public int code;
    public String message;
}
