/** Stand-in for the maker's JS bridge AggPike.sendMessage parameters. */
package com.meituan.msi.pike;

public class AggPikeUploadMessage extends PikeBaseParams {
    public String alias;
    public String content;
    public int priority;
}
