/** Stand-in for the maker's share SDK: told when a share panel's text was copied. */
package com.sankuai.android.share.common.util;

public interface PanelTextCallback {
    void onPanelTextCopied(String content);
}
