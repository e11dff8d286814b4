/** Stand-in for the maker's passport answer to "what else can this mobile log in with". */
package com.meituan.passport.pojo.response;

public class OtherLoginTypeResult {
    public Object types;
}
