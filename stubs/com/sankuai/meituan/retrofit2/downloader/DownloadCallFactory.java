/** Stand-in for the maker's retrofit downloader: the call factory downloads go through. */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public interface DownloadCallFactory extends RawCall.Factory {
}
