/** Stand-in for the maker's JS bridge Pike.bindTag/unbindTag parameters. */
package com.meituan.msi.pike;

public class PikeTagParam extends PikeBaseParams {
    public String tag;
}
