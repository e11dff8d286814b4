/** Stand-in for the maker's share SDK panel item touch listener: dims a channel item while it is pressed; the tap itself goes on to the click listener. */
package com.sankuai.android.share.keymodule.SharePanel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ShareItemTouchListener implements View.OnTouchListener {
    public final RecyclerView.ViewHolder holder;

    public ShareItemTouchListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holder.itemView.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holder.itemView.setAlpha(1.0f);
                break;
            default:
                break;
        }
        return false;
    }
}
