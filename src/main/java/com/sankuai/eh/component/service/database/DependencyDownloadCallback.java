/*
 * Completes a download started by ConfigStore.fetchItems. The body is parsed into the shared cache
 * map under the KeyUtils key of the requested value, which depName holds. The raw text is queued
 * for CacheWriteTask at the folder prefix plus that key, and "horn" is saved as the last loading
 * channel.
 */
package com.sankuai.eh.component.service.database;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.KeyUtils;
import com.sankuai.eh.component.service.utils.thread.ThreadHelper;

import java.util.HashMap;

public final class DependencyDownloadCallback extends ConfigStore.JsonCallback {
    public final ConfigStore manager;
    public final String depName;
    /**
     * Same map object as ConfigStore.cacheMap at the time of the request, so the result shows up
     * there directly.
     */
    public final HashMap cache;
    public final String pathPrefix;

    @Override
    public final void handleBody(String str) {
        EHLog.log(depName + "下载完成 *_* ");
        cache.put(KeyUtils.toKey(depName), JsonUtils.parseJson(str));
        String str2 = pathPrefix + KeyUtils.toKey(depName);
        ThreadHelper threadHelper = ThreadHelper.get();
        threadHelper.execute(threadHelper.executor, new CacheWriteTask(str2, str));
        manager.saveLoadConfig("horn");
    }

    public DependencyDownloadCallback(ConfigStore configStore, String str, HashMap hashMap, String str2) {
        this.manager = configStore;
        this.depName = str;
        this.cache = hashMap;
        this.pathPrefix = str2;
    }
}
