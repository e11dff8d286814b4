package com.meituan.metrics.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.metrics.BizModuleConstants;

/** Stand-in for the maker's metrics SDK view helpers: the touch point, biz-module tag, scrollability and scroll offset of a view. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The event's point in the window it was dispatched to. */
    public static PointF getPointInWindow(MotionEvent event) {
        return event == null ? new PointF(0, 0) : new PointF(event.getX(), event.getY());
    }

    /** The biz-module tag set on the view, or null. */
    public static Object getBizModuleTag(View view) {
        return view == null ? null : view.getTag(BizModuleConstants.RF_BIZ_MODULE);
    }

    /** True when the view can scroll now in any direction. */
    public static boolean isScrollableView(Activity activity, View view) {
        return view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1)
                || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1));
    }

    /** How far the view's content is scrolled; a RecyclerView gives its computed offsets. */
    public static Point getScrollOffset(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            return new Point(list.computeHorizontalScrollOffset(), list.computeVerticalScrollOffset());
        }
        return view == null ? new Point(0, 0) : new Point(view.getScrollX(), view.getScrollY());
    }
}
