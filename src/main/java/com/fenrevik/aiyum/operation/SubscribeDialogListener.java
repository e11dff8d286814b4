/*
 * Connects a confirm dialog to a favorite toggle. The second button calls toggleFavorite with the
 * stored context; the first button does nothing and leaves the state untouched.
 */
package com.fenrevik.aiyum.operation;

import android.content.Context;

import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;

/**
 * FavoriteOperation 的收藏切换回调
 */
public final class SubscribeDialogListener implements YumConfirmDialog.ButtonCallback {
    public final FavoriteOperation operation;
    public final Context context;

    @Override
    public final void onFirstClick() {
    }

    @Override
    public final void onSecondClick() {
        operation.toggleFavorite(context);
    }

    public SubscribeDialogListener(FavoriteOperation operation, Context context) {
        this.operation = operation;
        this.context = context;
    }
}
