/*
 * Callback contract for share flows that adds one more notification, sent when the share panel is
 * dismissed.
 */
package com.sankuai.android.share.common;

import com.sankuai.android.share.interfaces.ShareCallback;

public interface ShareCommonListener extends ShareCallback {
    void onShareDismissed();
}
