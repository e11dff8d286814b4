/*
 * A click listener whose action depends only on an integer mode: 0 does nothing, and any other
 * value just reads ShareDialogFragment.DEFAULT_CODE and returns. NO_OP and SHARE are shared
 * instances for modes 0 and 1.
 */
package com.meituan.passport.utils;

import android.view.View;

import com.sankuai.android.share.common.ShareDialogFragment;

public final class ShareClickListener implements View.OnClickListener {

    public static final ShareClickListener NO_OP = new ShareClickListener(0);

    public static final ShareClickListener SHARE = new ShareClickListener(1);

    /**
     * Any value other than 0 takes the default branch, so modes 1 and 5 behave the same.
     */
    public final int mode;

    public ShareClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                return;
            default:
                {
                    // Only reads the share module's static state; the value is unused.
                    int state = ShareDialogFragment.DEFAULT_CODE;
                    return;
                }
        }
    }
}
