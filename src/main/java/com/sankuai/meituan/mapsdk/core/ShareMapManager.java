/*
 * Process-wide holder of weak references to MapImpl instances, so that other maps can reuse the GL
 * thread of the first one registered. The weak references do not keep maps alive. Once the first
 * map is collected, no thread is returned even if later entries are still alive.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.core.render.egl.GLThread;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 保存共享的 {@link MapImpl} 弱引用，
 * 从第一个地图中获取glthread供共享使用
 */
public final class ShareMapManager {
    public static volatile ShareMapManager instance;
    //内部共享地图对象
    public ArrayList<WeakReference<MapImpl>> mapImpls = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field ensures that a thread seeing a non-null instance
     * also sees it fully constructed.
     */
    public static ShareMapManager getInstance() {
        if (instance == null) {
            synchronized (ShareMapManager.class) {
                if (instance == null) {
                    instance = new ShareMapManager();
                }
            }
        }
        return instance;
    }

    public final GLThread getGLThread() {
        LogUtil.info("[ShareMapManager] methodName: getGLThread, content: mapImplsSize= " + (mapImpls == null ? 0 : mapImpls.size()));

        if (mapImpls == null || mapImpls.isEmpty()) {
            return null;
        }

        // Only index 0 is consulted. A null or cleared first reference gives null, and later
        // entries are not tried.
        WeakReference<MapImpl> mapImplWeakReference = mapImpls.get(0);
        if (mapImplWeakReference != null && mapImplWeakReference.get() != null) {
            return mapImplWeakReference.get().glThread;
        }
        return null;
    }

}
