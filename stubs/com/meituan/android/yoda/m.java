/** Stand-in for the maker's risk-verification SDK: the short name passport uses for a business UI config. */
package com.meituan.android.yoda;

public class m extends YodaBusinessConfig {
    /** Confirm page style. */
    public int a_4;
    /** Confirm page title. */
    public String b;
    /** Confirm toast text. */
    public String d;

    public static m f() {
        return new m();
    }
}
