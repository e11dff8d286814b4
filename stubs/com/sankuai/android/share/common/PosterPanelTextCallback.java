/** Stand-in for the maker's share SDK: the poster panel's text-copy callbacks, by case (0: the poster dialog's panel text was copied). */
package com.sankuai.android.share.common;

import com.sankuai.android.share.common.util.PanelTextCallback;
import com.sankuai.android.share.util.ShareLog;

public final class PosterPanelTextCallback implements PanelTextCallback {
    public final PosterDialog dialog;
    public final int type;

    public PosterPanelTextCallback(PosterDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onPanelTextCopied(String content) {
        if (type == 0) {
            ShareLog.log("poster panel text copied: " + content);
        }
    }
}
