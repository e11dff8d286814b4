/*
 * FrameLayout that catches an IllegalArgumentException thrown while restoring child view state and
 * logs it, so saved state that does not match the current views does not stop the restore with a
 * crash; other exceptions still propagate.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class SafeRestoreFrameLayout extends FrameLayout {
    public SafeRestoreFrameLayout(Context context) {
        super(context);
    }

    @Override
    public final void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        try {
            super.dispatchRestoreInstanceState(sparseArray);
        } catch (IllegalArgumentException e) {
            LogHelper.log("MeFragment", "忽略不匹配的视图恢复状态: " + e.getMessage());
        }
    }
}
