/** Stand-in for the maker's JS bridge capture answer. */
package com.meituan.msi.api.capturescreen;

public class CaptureScreenResponse {
    public String tempFilePath;
}
