/** Stand-in for the maker's JS bridge registerHorn parameters. */
package com.meituan.msi.api.horn;

public class RegisterHornConfigParam {
    public String type;
    public Object params;
}
