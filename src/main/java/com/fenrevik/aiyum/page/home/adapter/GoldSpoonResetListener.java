/*
 * Long-press handler that clears the stored "hasShowedGoldSpoon" flag and confirms with a long
 * toast saying it will show again on the next refresh.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.storage.UserStorage;

import java.util.Objects;

/** 长按重置金勺子展示状态 */
public final class GoldSpoonResetListener implements View.OnLongClickListener {
    public final HomeFeedAdapter.HeaderViewHolder callback;

    public GoldSpoonResetListener(HomeFeedAdapter.HeaderViewHolder callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onLongClick(View view) {
        HomeFeedAdapter.HeaderViewHolder holder = this.callback;
        // Throws NullPointerException if built without a holder, before storage is touched.
        Objects.requireNonNull(holder);
        UserStorage.INSTANCE.setBoolean("hasShowedGoldSpoon", false);
        Toast.makeText(holder.activity, "金勺子展示状态已重置，下次刷新将重新显示", Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
