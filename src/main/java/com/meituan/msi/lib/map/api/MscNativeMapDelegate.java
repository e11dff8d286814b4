/*
 * Declares the native component MSIMap, a FrameLayout that takes JsonObject invocations and uses
 * MapParam as its property type. Loading the class first loads the cached HornConfig and then
 * registers it. Page lifecycle events reach the component through one lazily created
 * LifecycleCallback.
 */
package com.meituan.msi.lib.map.api;

import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.lifecycle.PageLifecycleListener;

import java.util.Objects;

@MsiComponent(
        name = "MSIMap",
        type = ComponentType.NATIVE,
        invokeParamType = JsonObject.class,
        property = MapParam.class
)
public class MscNativeMapDelegate extends FrameLayout implements IMsiComponent<JsonObject> {

    public LifecycleCallback lifecycleCallback;
    /**
     * Creates the callback on the first call and returns that same instance on later calls.
     */
    public PageLifecycleListener getPageLifecycleCallback() {
        if (lifecycleCallback == null) {
            lifecycleCallback = new LifecycleCallback();
        }
        return lifecycleCallback;
    }

    public static final int DEFAULT_VALUE = 0;

    protected MscNativeMapDelegate() {
        super(null);
    }



    public MsiMapView getMapView() {
        return null;
    }

    static {
        com.meituan.msi.lib.map.utils.HornConfig.loadCachedConfig();
        com.meituan.msi.lib.map.utils.HornConfig.register();
    }


    /**
     * Each hook defers to PageLifecycleListener; resume, pause and destroy also pass the enclosing
     * delegate through Objects.requireNonNull, and onBackPressed returns whatever the superclass
     * decides.
     */
    class LifecycleCallback extends PageLifecycleListener {

        @Override
        public void onPageCreate(int pageId, LifecycleData data) {
            super.onPageCreate(pageId, data);
        }

        @Override
        public void onPageStart(int pageId, LifecycleData data) {
            super.onPageStart(pageId, data);
        }


        @Override
        public void onPageResume(int pageId, LifecycleData data) {
            super.onPageResume(pageId, data);
            Objects.requireNonNull(MscNativeMapDelegate.this);
        }

        @Override
        public void onPageStop(int pageId, LifecycleData data) {
            super.onPageStop(pageId, data);
        }

        @Override
        public void onPagePaused(int pageId, LifecycleData data) {
            super.onPagePaused(pageId, data);
            Objects.requireNonNull(MscNativeMapDelegate.this);
        }

        @Override
        public void onPageDestroy(int pageId, LifecycleData data) {
            super.onPageDestroy(pageId, data);
            Objects.requireNonNull(MscNativeMapDelegate.this);
        }

        @Override
        public boolean onBackPressed(int pageId, LifecycleData data) {
            return super.onBackPressed(pageId, data);
        }
    }
}
