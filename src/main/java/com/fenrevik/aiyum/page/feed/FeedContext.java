/*
 * Bundles the page-level state that feed interactions need: the Android context, the feed source
 * type, an optional page name, and a fragment and message listener that are assigned after
 * construction. Helpers resolve the hosting Activity, pick the statistics page from the context or
 * the fragment, and show short toasts.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;

/**
 * Feed 页面上下文对象，持有 Feed 交互所需的页面级资源。
 * <p>
 * 提供 Context、页面类型、Fragment 引用、Toast 提示
 * 以及统计页面获取等能力。
 * </p>
 */
public final class FeedContext {
    public final Context context;
    public final FeedSourceType pageType;
    public final String tag;
    public Fragment fragment;
    public MessageListener messageListener;

    public interface MessageListener {
        void showMessage(String noteId);
    }

    public FeedContext(Context context, FeedSourceType pageType) {
        this.context = context;
        this.pageType = pageType;
        this.tag = null;
    }

    public FeedContext(Context context, FeedSourceType pageType, @Nullable String pageName) {
        this.context = context;
        this.pageType = pageType;
        this.tag = pageName;
    }

    /**
     * 获取 Context 中的 Activity。
     */
    @Nullable
    public final Activity findActivity() {
        Context ctx = context;
        // Walks down the ContextWrapper chain until an Activity is found, and returns null once it
        // reaches a context that is not a wrapper.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    @Nullable
    public final StatisticsPage getStatisticsPage() {
        // The context takes priority; the fragment is consulted only when the context is not a
        // statistics page. On null, callers such as FeedActionHandler skip reporting.
        if (context instanceof StatisticsPage) return (StatisticsPage) context;
        if (fragment instanceof StatisticsPage) return (StatisticsPage) fragment;
        return null;
    }

    public final void showToast(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
