/*
 * Runs when the delete action on a reviewed restaurant is chosen. It reports the button press with
 * the restaurant id and row index, then asks for confirmation in an alert dialog. The dialog's
 * confirm button passes the note id to DeleteDraftClickListener, and its cancel button uses the
 * shared DismissDialogClickListener.
 */
package com.fenrevik.aiyum.page.me;

import android.app.AlertDialog;
import android.graphics.Color;

import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * 删除点击回调
 */
public final class DeleteReviewRunnable implements Runnable {
    public final MeFragment.TabController presenter;
    public final PoiListItemDTO poi;
    public final int position;

    public DeleteReviewRunnable(MeFragment.TabController presenter, PoiListItemDTO poi, int position) {
        this.presenter = presenter;
        this.poi = poi;
        this.position = position;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("button_name", "删除");
        params.put("poi_id", poi.poiId);
        params.put("module_index", String.valueOf(position));
        
        // The report is sent even when the dialog cannot be shown because the page has no
        // activity.
        StatisticsReporter.reportPageEvent(presenter.host, "b_yum_jgxzm6z8_mc", params, false);

        // 显示删除确认对话框
        String noteId = poi.noteId;
        if (presenter.host.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(presenter.host.getActivity());
            builder.setTitle("删除这条评价");
            builder.setPositiveButton("删除", new DeleteDraftClickListener(presenter, noteId));
            builder.setNegativeButton("取消", DismissDialogClickListener.INSTANCE);
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show() has built the dialog, so coloring
            // must come after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF3B30"));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#010626"));
        }
    }
}
