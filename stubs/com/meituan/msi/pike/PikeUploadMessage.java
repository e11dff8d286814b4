/** Stand-in for the maker's JS bridge Pike.sendMessage parameters. */
package com.meituan.msi.pike;

public class PikeUploadMessage extends PikeBaseParams {
    public String content;
    public String alias;
}
