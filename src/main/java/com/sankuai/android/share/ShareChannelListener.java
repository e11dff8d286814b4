/*
 * Passes results from the share dialog's common channels back to the ShareActivity, tagged with
 * the channel index fixed at construction. It also dismisses the activity's dialog fragment when
 * asked.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.common.ShareCommonListener;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareView;

public final class ShareChannelListener implements ShareCommonListener {

    public final ShareActivity shareActivity;
    public final int channelIndex;

    public ShareChannelListener(ShareActivity shareActivity, int channelIndex) {
        this.shareActivity = shareActivity;
        this.channelIndex = channelIndex;
    }

    @Override
    public void onResult(final ShareChannel channel, final ShareCallback.ShareStatus status) {
        // Only COPY, REPORT and MORE_SHARE results are passed on, and only while the activity has
        // a listener; results for every other channel are ignored here.
        if (shareActivity.shareListener != null
                && (channel == ShareChannel.COPY || channel == ShareChannel.REPORT || channel == ShareChannel.MORE_SHARE)) {
            if (shareActivity.shareListener instanceof ShareView) {
                ShareView shareView = (ShareView) shareActivity.shareListener;
                // When the listener is also a ShareView, the activity first gets the result
                // through onShareResult with an empty message, and then the view's onShareComplete
                // runs. Both happen before the onStatus call that every passed-on result gets.
                shareActivity.onShareResult(channelIndex, status, "");
                shareView.onShareComplete();
            }
            shareActivity.shareListener.onStatus(status);
        }
    }

    @Override
    public void onShareDismissed() {
        ShareDialogFragment shareDialogFragment = shareActivity.shareDialogFragment;
        if (shareDialogFragment != null) {
            shareDialogFragment.dismiss();
        }
    }
}
