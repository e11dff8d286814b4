/*
 * Holds shared storage-strategy state and defaults. resolveKey chooses a config key for a storage
 * framework from the sensitive label, then the EngineType key table, and for "MGC" from values
 * kept in CIPStorageCenter stores. getSensitiveLabel loads a label once from a metrics store and
 * caches it in a static volatile field. LruConfig describes size, duration, strategy and whitelist
 * limits, and DefaultConfigs maps framework names and numeric id strings to arrays of these. All
 * of this state lives in static fields shared by every caller.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import com.sankuai.common.utils.NumberUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CIPSStrategy {

  public static final PlaceholderHolder EMPTY_LIST = new PlaceholderHolder();
  /**
   * A null value means no value has been set; getSensitiveState treats null the same as false.
   */
  public static volatile Boolean sensitiveEnabled = null;
  /**
   * The value -1 marks the label as not yet loaded; getSensitiveLabel replaces it on its first
   * call.
   */
  public static volatile int sensitiveStrategy = -1;
  /**
   * Holds the last key passed to setLruConfig; while it is null or empty, the next set writes a
   * log line.
   */
  public static String lruConfig = null;
  public static AtomicLong accessCount = new AtomicLong(0);

  static {
    new ConcurrentHashMap<>();
    new ConcurrentHashMap<>();
  }

  /**
   * Chooses the key in a fixed order: the sensitive label first, then the engine table, then the
   * MGC stored key, and finally "default".
   */
  public static String resolveKey(Object arg) {
    long strategy = getSensitiveLabel();
    long label = getSensitiveLabel();
    // Labels 2 and 3 short-circuit to a clean key; for example, label 3 gives
    // "StorageSensitive_Clean_3".
    if (label == 2 || label == 3) {
      com.meituan.android.cipstorage.utils.StorageLogger.getInstance().log("CIPSStrategy", "AutoCleanABTestKeyForFramework 存储框架", arg, "命中存储敏感实验策略");
      return "StorageSensitive_Clean_" + strategy;
    }
    // String.valueOf turns a null argument into "null" before normalization.
    String type =
            EngineType.normalizeEngine(String.valueOf(arg));
    String key = (String) EngineType.AB_TEST_KEYS.get(type);
    if (TextUtils.isEmpty(key)) {
      isCleanEnabled();
      if ("MGC".equals(type)) {
        CIPSConfig config = CIPSConfigHolder.config;
        CIPStorageCenter statImpl = CIPStorageCenter.instance(null, "cips.dio.access");
        // The first-access time is written only when nothing was stored yet, that is, when the
        // value is still at or below 0 (default -1).
        long access_time = statImpl.getLong("cips.mgc.access_first", -1);
        if (access_time <= 0) {
          statImpl.setLong("cips.mgc.access_first", System.currentTimeMillis());
        }
        CIPStorageCenter sharedPreferences = CIPStorageCenter.instance(null, "mgc_game_state");
        boolean isGame = sharedPreferences.getBoolean("mgc_update_atime", false);
        // When the game flag is false, the timestamp is reset to -1 and the stored key is removed,
        // so a later call made with the flag set starts over.
        if (!isGame) {
          statImpl.setLong("cips.mgc.access_first", -1);
          statImpl.remove("cips.mgc.cache.config.key");
        }
        // Only a non-empty stored key is returned. An empty stored string, or null for non-games,
        // falls through to "default".
        key = isGame ? statImpl.getString("cips.mgc.cache.config.key", "") : null;
        if (!TextUtils.isEmpty(key)) {
          return key;
        }
      }
      key = "default";
    }
    return key;
  }

  /**
   * Maps null to 0, true to 1 and false to 0; isSensitive is true only for 1.
   */
  public static int getSensitiveState() {
    CIPSConfig config = CIPSConfigHolder.config;
    return sensitiveEnabled == null ? 0 : (sensitiveEnabled ? 1 : 0);
  }

  public static boolean isSensitive() {
    return getSensitiveState() == 1;
  }

  /**
   * Throws NullPointerException when CIPSConfigHolder.config is null; otherwise it returns false.
   */
  public static boolean isCleanEnabled() {
    Objects.requireNonNull(CIPSConfigHolder.config);
    return false;
  }

  public static int getSensitiveLabel() {
    Objects.requireNonNull(CIPSConfigHolder.config);
    // A stored 0 is cached as well, so the store is read again only while the cached value is
    // negative.
    if (sensitiveStrategy < 0) {
        CIPSConfig config = CIPSConfigHolder.config;
        CIPStorageCenter ss = CIPStorageCenter.instance(null, "mtplatform_cipsMetrics");
        sensitiveStrategy = ss.getInteger("storageSensitiveLabel", 0);
    }
    return sensitiveStrategy;
  }

  /**
   * Logs when no earlier config was set, then stores the new key.
   */
  public static void setLruConfig(String cacheKey) {
    if (TextUtils.isEmpty(lruConfig)) {
      com.meituan.android.cipstorage.utils.StorageLogger.getInstance().log("CIPSStrategy", "getLRUConfig 存储治理总开关未开启，返回默认最大配置");
    }
    CIPSStrategy.lruConfig = cacheKey;
    CIPSStrategy.LruConfig cfg = CIPSStrategy.LruConfig.DefaultConfigs.DEFAULT_LIMIT;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface CIPSCleanFailedType {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface CIPSFramework {
  }

  public static final class KeyList {
    public ArrayList keys;
  }

  public static final class EntryStub {
  }

  public static final class StrategyConfig {
    public ArrayList items;
    public HashMap map;
  }

  public static final class StrategyStub {
  }

  public static final class LruConfig {
    public int maxSize;

    public int duration;

    /**
     * The one-argument constructor uses codes 4, 5 and 6 for the names "max_size_lru",
     * "duration_lru" and "duration_size_lru".
     */
    public int strategy = 4;

    public List<String> whitelist;

    /**
     * Delegates with maxSize 10240 and no whitelist, then compares the fixed name "duration_lru"
     * against the three names. The second branch matches, so strategy becomes 5. For example, new
     * LruConfig(7) yields maxSize 10240, duration 7 and strategy 5.
     */
    public LruConfig(int duration) {
      this(10240, duration, null);
      if (TextUtils.equals("max_size_lru", "duration_lru")) {
        this.strategy = 4;
      } else if (TextUtils.equals("duration_lru", "duration_lru")) {
        this.strategy = 5;
      } else if (TextUtils.equals("duration_size_lru", "duration_lru")) {
        strategy = 6;
      } else {
        strategy = NumberUtils.parseInt("duration_lru", strategy);
      }
    }

    /**
     * 如果不需要白名单
     */
    public LruConfig(int size, int duration) {
      // Strategy stays at its default of 4, and whitelist stays null.
      this.maxSize = size;
      this.duration = duration;
    }

    /**
     * 如果有白名单
     */
    public LruConfig(int size, int duration, List<String> list) {
      this.maxSize = size;
      this.duration = duration;
      this.whitelist = list;
    }

    @Override
    public final String toString() {
      // For example, the first MRN entry prints
      // "maxSize:150,duration:3,strategy:4,whitelist:null".
      StringBuilder builder = new StringBuilder("maxSize:");
      builder.append(this.maxSize);
      builder.append(",duration:");
      builder.append(this.duration);
      builder.append(",strategy:");
      builder.append(this.strategy);
      builder.append(",whitelist:");
      builder.append(this.whitelist);
      return builder.toString();
    }

    /**
     * Every array built here has four entries. NO_LIMIT uses size 0 and duration 0.
     */
    public static final class DefaultConfigs {
      public static final LruConfig DEFAULT_LIMIT = new LruConfig(10240, 365);
      public static final LruConfig NO_LIMIT = new LruConfig(0, 0);
      public static final LruConfig[] MRN_CONFIGS = new LruConfig[]{new LruConfig(150, 3), new LruConfig(0, 1), new LruConfig(75, 3), NO_LIMIT};
      public static final LruConfig[] MMP_CONFIGS = new LruConfig[]{new LruConfig(70, 0), new LruConfig(20, 0), new LruConfig(35, 0), NO_LIMIT};
      public static final LruConfig[] MSC_CONFIGS = new LruConfig[]{new LruConfig(80, 0), new LruConfig(20, 0), new LruConfig(40, 0), NO_LIMIT};
      public static final List<String> TITANSX_WHITELIST = Arrays.asList("titansx_46c2390461a417a1798f0087e9e521ff", "titansx_67e996c17b316828199b9e5abdb8d6de", "titansx_f294b5544bc80b4144b2b3d6bab7a9a1");
      public static final LruConfig[] KNB_CONFIGS;
      public static final LruConfig[] MACH_CONFIGS;

      public static final LruConfig[] MGC_CONFIGS;
      public static final LruConfig[] MAP_CONFIGS;
      public static final LruConfig[] VIDEO_CONFIGS;
      public static final LruConfig[] GUNDAM_CONFIGS;

      static {
        LruConfig machConfig7 = new LruConfig(100, 0);
        LruConfig machConfig6 = new LruConfig(70, 0);
        MACH_CONFIGS = new LruConfig[]{machConfig7, machConfig6, new LruConfig(70, 0), new LruConfig(70, 0)};
        // MGC and VIDEO use the one-argument constructor, so their entries get maxSize 10240 and
        // strategy 5, unlike the two-argument entries, which keep strategy 4.
        MGC_CONFIGS = new LruConfig[]{new LruConfig(7),new LruConfig(1),new LruConfig(3),new LruConfig(1)};
        MAP_CONFIGS = new LruConfig[]{new LruConfig(40, 0), new LruConfig(30, 0), new LruConfig(40, 0),  new LruConfig(30, 0)};
        VIDEO_CONFIGS = new LruConfig[]{new LruConfig(30), new LruConfig(5) , new LruConfig(8),  new LruConfig(5)};
        GUNDAM_CONFIGS = new LruConfig[]{new LruConfig(20, 0), new LruConfig(10, 0), new LruConfig(10, 0),  new LruConfig(10, 0)};
        // All four KNB entries share the same TITANSX_WHITELIST list instance.
        KNB_CONFIGS = new LruConfig[]{new LruConfig(90, 0, TITANSX_WHITELIST),
                new LruConfig(20, 0, TITANSX_WHITELIST),
                new LruConfig(45, 0, TITANSX_WHITELIST),
                new LruConfig(0, 0, TITANSX_WHITELIST)};
      }

      /**
       * This map is declared after the static block, so in textual initialization order every
       * array is already assigned when the map is filled. Lookups are case-sensitive. For example,
       * "5" and "mgc" both give MGC_CONFIGS, while "map", "video" and "gundam" have no numeric id.
       */
      public static final HashMap<String, LruConfig[]> CONFIG_BY_BIZ = new HashMap<String, LruConfig[]>() {
        {
            put(String.valueOf(1), MRN_CONFIGS);
            put("mrn", MRN_CONFIGS);
            put(String.valueOf(2), MMP_CONFIGS);
            put("mmp", MMP_CONFIGS);
            put(String.valueOf(3), MSC_CONFIGS);
            put("msc", MSC_CONFIGS);
            put(String.valueOf(4), KNB_CONFIGS);
            put("KNB", KNB_CONFIGS);
            put("titansx", KNB_CONFIGS);
            put(String.valueOf(6), MACH_CONFIGS);
            put("mach", MACH_CONFIGS);
            put(String.valueOf(5), MGC_CONFIGS);
            put("mgc", MGC_CONFIGS);
            put("map", MAP_CONFIGS);
            put("video", VIDEO_CONFIGS);
            put("gundam", GUNDAM_CONFIGS);
        }
      };
    }

  }

}
