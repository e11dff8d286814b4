/*
 * Process-wide singleton holding system-info payloads keyed by api name, created lazily with
 * double-checked locking.
 */
package com.meituan.android.mtc.api.device;

import java.util.concurrent.ConcurrentHashMap;

public final class SystemInfoCache {

  /**
   * volatile lets a thread that skips the lock still see a fully built instance.
   */
  public static volatile SystemInfoCache sInstance;
  /**
   * A concurrent map lets payloads be written and read from different threads without extra
   * locking.
   */
  public final ConcurrentHashMap<String, MTCPayloadSystemInfo> payloads = new ConcurrentHashMap<>();

  private SystemInfoCache() {}

  public static SystemInfoCache getInstance() {
    if (sInstance == null) {
      synchronized (SystemInfoCache.class) {
        if (sInstance == null) {
          sInstance = new SystemInfoCache();
        }
      }
    }
    return sInstance;
  }
}
