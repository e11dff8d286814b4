/** Stand-in for the maker's passport third-party bind answer. */
package com.meituan.passport.pojo;

public class BindStatus {
    public boolean bound;
}
