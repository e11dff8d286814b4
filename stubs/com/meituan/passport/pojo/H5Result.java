/** Stand-in for the maker's passport web page result: what an account page (unlock, verify) reports back. */
package com.meituan.passport.pojo;

public class H5Result {
    public String sceneType;
}
