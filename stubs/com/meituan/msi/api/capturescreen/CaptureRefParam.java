/** Stand-in for the maker's JS bridge captureRef parameters. */
package com.meituan.msi.api.capturescreen;

public class CaptureRefParam {
    public int pageId;
}
