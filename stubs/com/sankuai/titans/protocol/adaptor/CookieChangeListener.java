/** Stand-in for the maker's Titans web container: told when the app's cookies change. */
package com.sankuai.titans.protocol.adaptor;

public interface CookieChangeListener {
}
