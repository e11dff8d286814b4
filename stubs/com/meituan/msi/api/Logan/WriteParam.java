/** Stand-in for the maker's JS bridge loganWrite parameters. */
package com.meituan.msi.api.Logan;

public class WriteParam {
    public String logString;
    public int logType;
    public String[] logTags;
}
