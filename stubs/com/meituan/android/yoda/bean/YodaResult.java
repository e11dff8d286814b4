/** Stand-in for the maker's risk-verification SDK: the result a verification step hands back (status and data). */
package com.meituan.android.yoda.bean;

import java.util.Map;

public class YodaResult {
    public int status;
    public Map<String, Object> data;
}
