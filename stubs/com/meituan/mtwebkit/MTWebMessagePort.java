/** Stand-in for the maker's WebView engine: one end of a message channel between a page and the app. */
package com.meituan.mtwebkit;

public abstract class MTWebMessagePort {
}
