/** Stand-in for the maker's JS bridge canIUse parameters. */
package com.meituan.msi.api.caniuse;

public class CanIUseApiParam {
    public String schema;
    public String scope = "default";
}
