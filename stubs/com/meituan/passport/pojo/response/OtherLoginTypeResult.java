/** Stand-in for the maker's passport answer to "what else can this mobile log in with". */
package com.meituan.passport.pojo.response;

public class OtherLoginTypeResult {
    public Object types;
    /** The ticket the chosen login type is sent with. */
    public String ticket;
    /** The text shown when there is no other login type. */
    public Object message;
}
