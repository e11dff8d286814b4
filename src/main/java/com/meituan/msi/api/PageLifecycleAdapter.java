/*
 * Overrides every PageLifecycleListener callback as final, so no subclass can replace them, and
 * each body throws a NullPointerException.
 */
package com.meituan.msi.api;

import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.lifecycle.PageLifecycleListener;

public final class PageLifecycleAdapter extends PageLifecycleListener {

    @Override
    public final void onPageCreate(int pageId, LifecycleData data) {
        // Throwing null raises a NullPointerException, so any call to this callback ends with that
        // exception.
        throw null;
    }

    @Override
    public final void onPageStart(int pageId, LifecycleData data) {
        throw null;
    }

    @Override
    public final void onPageResume(int pageId, LifecycleData data) {
        throw null;
    }

    @Override
    public final void onPagePaused(int pageId, LifecycleData data) {
        throw null;
    }

    @Override
    public final void onPageStop(int pageId, LifecycleData data) {
        throw null;
    }

    @Override
    public final void onPageDestroy(int pageId, LifecycleData data) {
        throw null;
    }

    /**
     * Unlike the other callbacks this one returns a boolean, but it also only throws.
     */
    @Override
    public final boolean onBackPressed(int pageId, LifecycleData data) {
        throw null;
    }
}
