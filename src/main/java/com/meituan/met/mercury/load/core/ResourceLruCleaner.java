/*
 * Walks every cached business and, when its cache is over the size limit, marks resources for
 * deletion until the total drops back under it. Under the cache's lock it sorts the resources,
 * sums the sizes of those that are neither default-preset nor preloaded, then marks eligible ones
 * in sorted order, skipping presets, preloads and whitelisted names. The index is saved only for
 * businesses where something was marked.
 */
package com.meituan.met.mercury.load.core;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.report.ErrorReporter;
import com.meituan.met.mercury.load.utils.DDLogger;
import com.meituan.met.mercury.load.utils.TimingLog;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 按业务对资源缓存做 lru 清理：总大小超过上限时，依次标记非预置、非预加载的资源为待删除
 */
public final class ResourceLruCleaner implements Runnable {

  @Override
  public final void run() {
    Set<String> businessNameSet = ResourceCache.getNames();
    if (businessNameSet == null || businessNameSet.size() <= 0) {
      return;
    }

    for (String businessName :
        businessNameSet) {
      CIPSStrategy.setLruConfig(businessName);
      CIPSStrategy.LruConfig lruConfig = CIPSStrategy.LruConfig.DefaultConfigs.DEFAULT_LIMIT;
      // The limit is fixed at 10240 MiB, 10,737,418,240 bytes, whatever lruConfig holds; only its
      // whitelist is used.
      long limitSize = 10240 * 1024L * 1024L;
      List<String> businessWhitelist = lruConfig.whitelist;
      ResourceCache resourceCache = ResourceCache.getCache(businessName);
      if (limitSize < 0) {
        continue;
      }
      if (!LoadFlags.lruEnabled) {
        continue;
      }
      if (!resourceCache.needsLru()) {
        continue;
      }
      boolean deleted = false;
      // Locked before the try so the finally only unlocks a lock this thread holds.
      resourceCache.lock.lock();
      TimingLog timingLogger = new TimingLog("lruDeleteTag business:" + resourceCache.businessName);
      try {
        try {
          timingLogger.add("limitSize", "" + limitSize);
          // The sort order decides which resources the second pass marks first.
          Collections.sort(resourceCache.resources, new ResourceComparator(false));
          // 统计非默认预置、非预加载资源的总大小
          long totalSize = 0;
          Iterator<DDResource> rit = resourceCache.resources.iterator();
          while (rit.hasNext()) {
            DDResource resource = rit.next();
            if (resource != null && !resource.isDefaultPreset() && resource.getPreload() == 0) {
              long size = resource.getFileSize();
              // A missing size is read from the file on disk and stored, so the second pass
              // subtracts the same value.
              if (size <= 0 && !TextUtils.isEmpty(resource.getLocalPath())) {
                size = new File(resource.getLocalPath()).length();
                resource.setFileSize(size);
              }
              totalSize += size;
            }
          }
          timingLogger.add("totalSize", "" + totalSize);
          /**
           * 统一记录被标记删除的资源路径，最后写入日志
           */
          Set<String> markDeletedResources = new HashSet<>();
          if (totalSize > limitSize) {
            Iterator<DDResource> iterator = resourceCache.resources.iterator();
            while (iterator.hasNext()) {
              DDResource resource = iterator.next();
              if (resource == null || resource.isPreset() || resource.getPreload() != 0) {
                continue;
              }
              if (businessWhitelist != null && businessWhitelist.contains(resource.getName())) {
                continue;
              }
              // Example: limit 10 GiB, total 12 GiB, first eligible resources 1.5 GiB and 1 GiB;
              // 12 - 1.5 = 10.5 is still over, 10.5 - 1 = 9.5 stops the loop.
              totalSize -= resource.getFileSize();
              resource.setDeleteState(2);
              deleted = true;
              markDeletedResources.add(resource.getLocalPath());
              ResourceCache.markDeleted(resourceCache.businessName, resource, 40);
              if (totalSize <= limitSize) {
                //如果清除后大小已不超过limit,则不再继续清除
                break;
              }
            }
          }
          timingLogger.add("tagDelResources", markDeletedResources.toString());
          DDLogger.log(timingLogger);
        } catch (Exception e) {
          ErrorReporter.reportException("ResourceCache", "lruDeleteTag-" + resourceCache.businessName, e);
        }
      } finally {
        resourceCache.lock.unlock();
      }
      // The index is saved after unlocking, and only if this pass marked something.
      if (deleted) {
        resourceCache.saveIndex();
      }
    }
  }
}
