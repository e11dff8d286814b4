/** Stand-in for the maker's WebView kernel: a resource load error, as android.webkit.WebResourceError. */
package com.meituan.mtwebkit;

public abstract class MTWebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
