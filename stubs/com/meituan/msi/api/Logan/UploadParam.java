/** Stand-in for the maker's JS bridge loganUpload parameters. */
package com.meituan.msi.api.Logan;

public class UploadParam {
    public int bizid;
    public String bizidString;
    public String date;
}
