/*
 * Base class for page lifecycle callbacks keyed by an int page id and a LifecycleData payload;
 * every hook here does nothing, so a subclass overrides only the events it cares about.
 */
package com.meituan.msi.lifecycle;

import com.meituan.msi.bean.LifecycleData;

public abstract class PageLifecycleListener {

    //当某页面创建时回调
    public void onPageCreate(int pageId, LifecycleData data) {
    }

    //当某页面被可见时回调
    public void onPageStart(int pageId, LifecycleData data) {

    }

    //当某页面可交互时回调
    public void onPageResume(int pageId, LifecycleData data) {

    }

    //当某页面不再可交互时回调
    public void onPagePaused(int pageId, LifecycleData data) {

    }

    //当某页面不可见时回调
    public void onPageStop(int pageId, LifecycleData data) {

    }

    //当某页面销毁时回调
    public void onPageDestroy(int pageId, LifecycleData data) {

    }

    //当某页面的返回键被点击时回调
    public boolean onBackPressed(int pageId, LifecycleData data) {
        // Subclasses that do not override this return false.
        return false;
    }
}
