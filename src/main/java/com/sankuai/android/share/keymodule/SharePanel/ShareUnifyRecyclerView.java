/*
 * RecyclerView that configures itself as the share panel list. setupShareList chooses either a
 * horizontal list with roomy edge spacing or a grid of spanCount columns, and turns off scrolling
 * effects for short lists. It then builds a ShareAdapter, passes in the report, click and status
 * listeners, and attaches it.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.interfaces.ShareStatusListener;

import java.util.List;

public class ShareUnifyRecyclerView extends RecyclerView {

    public ShareUnifyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 设置适配器
     */
    public final void setupShareList(
            Activity activity, final List<AppBean> shareList,
            boolean isCommonMoreShare, int spanCount, ShareAdapter.ReportCallback listener,
            ShareAdapter.ItemClickListener itemClickListener, ShareStatusListener statusListener) {
        // Another decoration is added on each call, and offsets from several decorations add up.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        addItemDecoration(spacingItemDecoration);
        if (!isCommonMoreShare) {
            spacingItemDecoration.roomySpacing = true;
            setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        }
        // shareList must be non-null. With five or fewer items, scrolling is stopped and the
        // overscroll glow is turned off; SpacingItemDecoration uses the same threshold for its
        // trailing margin.
        if (shareList.size() <= 5) {
            stopScroll();
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // isCommonMoreShare doubles as the adapter's autoWidth, so grid cells keep their layout
        // width and horizontal cells are fixed at 62dp. The adapter only gets a bubble map when
        // the activity is a ShareActivity.
        ShareAdapter shareAdapter = new ShareAdapter(activity, shareList,
                activity instanceof ShareActivity ? ((ShareActivity) activity).getBubbleMap() : null,
                isCommonMoreShare);
        shareAdapter.reportCallback = listener;
        shareAdapter.itemClickListener = itemClickListener;
        // 处理MV上报
        if (statusListener != null) {
            shareAdapter.shareListener = statusListener;
        }
        setAdapter(shareAdapter);
    }
}
