/*
 * Hosts recommend content in a FrameLayout and reports its height to MSI. Every requestLayout
 * posts a RecommendLayoutRunnable, which remeasures this view and sends a height event through
 * eventDispatcher. The view registers itself as a global layout listener when it is constructed.
 * The page lifecycle callback removes that listener when the page is destroyed.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.views.scroll.ReactScrollView;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.PageLifecycleListener;

public class RecommendContainerView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int DEFAULT_HEIGHT = 0;

    /**
     * Must be set before getReactParentView runs, because the parent walk dereferences it at each
     * step.
     */
    public Activity activity = null;
    public EventDispatcher eventDispatcher;

    public RecommendContainerView(@NonNull Context context) {
        super(context);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    public String pageType;

    /**
     * Walks up the parent chain and stops at the first ReactScrollView or at the activity's decor
     * view. It returns the scroll view, or null if the walk ends without finding one.
     */
    private ReactScrollView getReactParentView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ReactScrollView) {
                break;
            }
            if (parent == activity.getWindow().getDecorView()) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent instanceof ReactScrollView) {
            return (ReactScrollView)parent;
        }
        return null;
    }
    
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextUtils.equals(this.pageType, "platform_collection_list");
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
        // Posting runs the remeasure later on the UI thread instead of inside requestLayout, so
        // each layout request produces one height report.
        post(new RecommendLayoutRunnable(this));
    }

    public PageLifecycleListener getPageLifecycleCallback() {
        return lifecycleCallback;
    }

    /**
     * Given to the page lifecycle through getPageLifecycleCallback. On page destroy it unregisters
     * the global layout listener that the constructor added.
     */
    public PageLifecycleListener lifecycleCallback = new PageLifecycleListener() {

        @Override
        public final void onPageDestroy(int messageSource, LifecycleData lifecycleData) {
            super.onPageDestroy(messageSource, lifecycleData);
            RecommendContainerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(RecommendContainerView.this);
        }

    };

    @Override
    public final void onGlobalLayout() {
        TextUtils.equals(this.pageType, "platform_collection_list");
    }
}
