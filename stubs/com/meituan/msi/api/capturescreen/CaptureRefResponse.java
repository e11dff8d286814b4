/** Stand-in for the maker's JS bridge captureRef answer. */
package com.meituan.msi.api.capturescreen;

public class CaptureRefResponse {
    public String tempFilePath;
}
