/** Stand-in for the maker's JS bridge Pike parameters: the business id every Pike call names. */
package com.meituan.msi.pike;

public class PikeBaseParams {
    public String bizId;
}
