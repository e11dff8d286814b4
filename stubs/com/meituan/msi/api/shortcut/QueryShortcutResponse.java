/** Stand-in for the maker's JS bridge queryShortcut answer: whether the shortcut exists. */
package com.meituan.msi.api.shortcut;

public class QueryShortcutResponse {
    public boolean result;

    public QueryShortcutResponse(boolean result) {
        this.result = result;
    }
}
