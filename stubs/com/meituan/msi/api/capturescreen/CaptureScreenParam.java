/** Stand-in for the maker's JS bridge capture parameters. */
package com.meituan.msi.api.capturescreen;

public class CaptureScreenParam {
}
