/*
 * Loads the mtcronet native library after the Cronet library is loaded, then builds and configures
 * one global native engine, and offers status checks, host resolution, Brotli decoding and
 * request-finish reporting. init uses a double-checked lock on the class and records its outcome
 * in static volatile fields (initialized, mtcronetLoadSuccess, sIsContextNull,
 * isInitEngineCatched). isInit later turns those fields into a single integer status. Instance
 * native methods are called on the single holder instance, and
 * CronetConfigManager.isSecondaryEnabled() picks at each call site between the nativec-prefixed
 * methods and the plain ones. resolve returns results only after isInit reports success, and the
 * Brotli methods first try to load Cronet if it is not loaded yet.
 */
package com.meituan.cronet.nativec;

import J.N;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.soloader.SoLibraryLoader;
import com.meituan.cronet.CronetManager;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.report.CronetReportHelper;
import com.meituan.cronet.util.CronetLog;
import com.sankuai.meituan.kernel.net.IBrotliService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.meituan.net.impl.CronetLibraryLoader;

public class CronetNativeConfig {
  /**
   * 是否已经初始化
   */
  private static volatile boolean initialized = false;

  /**
   * Library name passed to SoLibraryLoader in loadMTCronetAndEnsureInitialized; the outcome is
   * recorded in mtcronetLoadSuccess.
   */
  private static final String MT_CRONET_LIBRARY_NAME = "mtcronet";

  //cronet so load failed
  public static int CRONET_SO_LOAD_FAILED = 50 + 1;
  //cronet native engine init failed
  public static int CRONET_NATIVE_INIT_ENGIN_FAILED = 4;
  //cronet native engine init threw an exception
  public static int CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH = 5;
  //context is null
  public static int CRONET_NATIVE_INIT_CONTEXT_IS_NULL = 1;

  //init success
  public static int CRONET_NATIVE_INIT_SUCCESS = 0;
  // origin file is null or missing
  public static int ORIGIN_FILE_IS_EMPTY = 1;
  // empty check for dest file
  public static int DEST_FILE_IS_NULL = 2;
  // dest file already exists
  public static int DEST_FILE_NOT_EMPTY = 3;
  // brotli native failed
  public static int NATIVE_EXCEPTION_CATCH = 4;
  //default success value
  public static int Brotli_UNZIP_SUCCESS = 0;

  // cronet so load failed
  public static int CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED = 100;
  // cronet mt so load failed
  public static int CRONET_NATIVE_INIT_MTCRONET_SO_LOAD_FAILED = 3;
  // init check threw an exception
  public static int CRONET_NATIVE_INIT_FAILED_CATCH = 101;
  // cronet engine not init
  public static int CRONET_ENGINE_NOT_INIT = 5;

  /**
   * Set when init or loadMTCronetAndEnsureInitialized sees a null context; isInit then reports
   * CRONET_NATIVE_INIT_CONTEXT_IS_NULL instead of deriving a code from mtcronetLoadSuccess.
   */
  private static volatile boolean sIsContextNull = false;
  /**
   * 初始化引擎是否被catch了
   */
  private static volatile boolean isInitEngineCatched = false;
  /**
   * mtcronet 是否加载成功 非 0 代表加载失败
   */
  private static volatile int mtcronetLoadSuccess = -1;

  /**
   * 判断mt-cronet 是否加载成功
   *
   * @return mt-cronet 是否加载成功
   */
  public static boolean isMtcronetLoadSuccess() {
    // mtcronetLoadSuccess is -1 until init records a result, 0 after a successful load, 1 when the
    // load threw, 3 for a null context, 4 when Cronet was not loaded, and 5 when the pre-checks
    // threw; only 0 counts as loaded.
    return mtcronetLoadSuccess == 0;
  }


  /**
   * 单例的创建
   */
  public static final class InstanceHolder {
    /**
     * The JVM initialises this holder class once, on first access, so the instance is created
     * lazily without explicit locking.
     */
    public static final CronetNativeConfig instance = new CronetNativeConfig();

    private InstanceHolder() {
    }
  }


  /**
   * 获取单例
   */
  private static CronetNativeConfig getInstance() {
    // The class has no instance fields; the instance exists only to receive the instance native
    // calls.
    return InstanceHolder.instance;
  }

  /**
   * 判断 Cronet-C 是否初始化
   *
   * @return 返回初始化状态（0表示成功，非0就是带有失败或者成功的状态）
   */
  public static int isInit() {
    //1、判断cronet so是否加载成功
    if (!CronetManager.initialized) {
      // The checks run from the lowest layer up: the Cronet library first, then mtcronet, then the
      // engine, so the first missing layer decides the code.
      CronetLog.log("cronet native isInit, cronet so not load");
      return CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED;
    }
    //2、判断mtcronet so是否加载成功
    if (mtcronetLoadSuccess != 0) {
      if (sIsContextNull) {
        // The null-context flag takes precedence, so the stored code 3 is reported as 1 rather
        // than 1003.
        return CRONET_NATIVE_INIT_CONTEXT_IS_NULL;
      } else {
        CronetLog.log("cronet native isInit, mtcronet so not load");
        // Offsets the recorded load code by 1000; for example a failed load (1) gives 1001, Cronet
        // missing at init time (4) gives 1004, and init never having run (-1) gives 999.
        return mtcronetLoadSuccess + 1000;
      }
    }
    try {
      //3、判断引擎是否初始化成功
      if (CronetConfigManager.isSecondaryEnabled() ? getInstance().nativecIsInitNative() : getInstance().isInitNative()) {
        return CRONET_NATIVE_INIT_SUCCESS;
      } else {
        // Separates an engine that is not ready because init threw (5) from one that is simply not
        // ready (4).
        if (isInitEngineCatched) {
          // 引擎初始化抛了异常
          return CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH;
        } else {
          return CRONET_NATIVE_INIT_ENGIN_FAILED;
        }
      }
    } catch (Throwable e) {
      // Any throwable from the native query is reported and mapped to 101.
      CronetReportHelper.reportEvent("cronet_native_is_init_failed", e.getMessage(), Log.getStackTraceString(e));
      // 3、判断引擎是否初始化失败并catch了
      return CRONET_NATIVE_INIT_FAILED_CATCH;
    }
  }

  /**
   * 初始化Cronet-C
   *
   * @param dispatcher 调度配置
   * @param context    上下文
   */
  public static void init(ClickDispatcher dispatcher, Context context) {
    // The pre-checks sit in their own try block; their failures set mtcronetLoadSuccess but leave
    // initialized false, so a later call can try again.
    try {
      if (context == null) {
        // After a successful init, a later call with a null context is ignored rather than
        // overwriting the stored status.
        if (initialized) {
          return;
        }
        sIsContextNull = true;
        CronetLog.log("cronet native config init, context is null");
        mtcronetLoadSuccess = 3;
        return;
      }
      // mtcronet depends on Cronet, so the whole setup is skipped and code 4 is recorded.
      if (!CronetManager.initialized) {
        CronetLog.log("cronet native config init, cronet so not load");
        mtcronetLoadSuccess = 4;
        return;
      }
    } catch (Throwable e) {
      // 捕获异常
      mtcronetLoadSuccess = 5;
      return;
    }
    // Double-checked lock on the volatile flag: the fast path avoids locking, and the second check
    // inside the lock stops two threads from both building the engine.
    if (initialized) {
      return;
    }
    //使用double-check方式保证线程安全
    synchronized (CronetNativeConfig.class) {
      if (initialized) {
        return;
      }
      try {
        // The return here still runs the finally block, so a failed mtcronet load also sets
        // initialized and is not retried by later calls.
        if (!loadMTCronetAndEnsureInitialized(context)) {
          return;
        }
        // The order of steps is: create global params, apply dispatcher settings, create the
        // engine, then attach the finish listener. Errors while applying settings are swallowed,
        // so the engine is still created with whatever settings were already applied.
        if (CronetConfigManager.isSecondaryEnabled()) {
          getInstance().nativecCreateGlobalEngineParams(); //创建全局配置
          if (dispatcher != null) {
            try {
              configNativecEngine(getInstance(), dispatcher, context);
            } catch (Throwable r) {
              //吞掉异常
            }
          }
          getInstance().nativecInitGlobalCronetEngine(); //创建mtcronet引擎
          createNativecGlobalFinishInfoListener();
        } else {
          getInstance().createGlobalEngineParams(); //创建全局配置
          if (dispatcher != null) {
            try {
              configNativeEngine(getInstance(), dispatcher, context);
            } catch (Throwable r) {
              //吞掉异常
            }
          }
          getInstance().initGlobalCronetEngine(); //创建mtcronet引擎
          createGlobalFinishInfoListener();
        }
      } catch (Throwable e) {
        // Records that engine setup threw, so isInit reports 5 rather than 4 when the engine is
        // not ready.
        isInitEngineCatched = true;
        CronetReportHelper.reportEvent("cronet_native_init_failed", e.getMessage(), Log.getStackTraceString(e));
      } finally {
        // Runs on every path through the locked block, success or failure, so init does its work
        // at most once.
        initialized = true;
      }
    }
  }

  /**
   * 加载mt-cronet并初始化Cronet库
   *
   * @return 是否成功
   */
  private static boolean loadMTCronetAndEnsureInitialized(Context context) {
    // Also guards direct callers: a null context marks sIsContextNull and stops before any library
    // load.
    if (context == null) {
      sIsContextNull = true;
      return false;
    }
    //这里单独做一次so load 的catch
    try {
      // This load has its own try block, so a failure is stored as code 1 instead of reaching
      // init's catch, which would set isInitEngineCatched.
      SoLibraryLoader.loadLibrary(MT_CRONET_LIBRARY_NAME);
      mtcronetLoadSuccess = 0;
    } catch (Throwable e) {
      mtcronetLoadSuccess = 1;
    }

    if (mtcronetLoadSuccess != 0) return false;
    //初始化Cronet库
    try {
      // Receives the application context. A failure here returns false but leaves
      // mtcronetLoadSuccess at 0, so isInit moves on to the engine query and reports 4.
      CronetLibraryLoader.a(context.getApplicationContext(), null);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * 请求结束时异步上报结束信息
   */
  public static void callRequestFinished(Map<String, String> requestHeaders, Map<String, String> responseHeaders, Map<String, String> extraInfo) {
    // Only queues the task when requestHeaders is non-null; responseHeaders and extraInfo are
    // passed on even if they are null, and the work runs on the reporter's executor.
    CronetNativeReporter reporter = CronetNativeReporter.SingletonHolder.INSTANCE;
    if (requestHeaders != null) {
      reporter.executor.execute(new RequestFinishTask(reporter, requestHeaders, responseHeaders, extraInfo));
    }
  }

  /**
   * 预连接入口，目前仅读取全局配置，不发起连接
   *
   * @param url     预连接的url
   * @param timeout 超时时间
   */
  public static void preconnectSockets(String url, long timeout) {
    CronetConfig config = CronetConfigManager.config;
  }

  /**
   * 对于需要使用Cronet 网络的业务方，可以事先加载 cronet 的 so 库。
   *
   * @param context 上下文
   * @return 返回 true 代表加载成功
   */
  public static boolean loadSo(Context context) {
    // Returns at once if Cronet is already loaded. Otherwise it calls initCronet and returns the
    // flag afterwards, so a load that fails without throwing still returns false.
    try {
      if (CronetManager.initialized) {
        return true;
      }
      CronetConfigManager.initCronet(context);
      return CronetManager.initialized;
    } catch (Throwable e) {
      CronetReportHelper.reportEvent("cronet_native_load_so_failed", e.getMessage(), Log.getStackTraceString(e));
      return false;
    }
  }

  /**
   * Merges cached and freshly resolved IPs for a host, keeping one holder per IP, and orders them
   * so that positive values come first, smallest first.
   */
  public static ArrayList<LongHolder> resolve(String host) {
    ArrayList<LongHolder> result = new ArrayList<LongHolder>();
    try {
      // An empty host or an engine that is not ready gives an empty list, never null.
      if (TextUtils.isEmpty(host)) return result;
      if (isInit() != CRONET_NATIVE_INIT_SUCCESS) return result;
      HashMap<String, LongHolder> fromCache = resolve(host, true);
      HashMap<String, LongHolder> fromServer = resolve(host, false);

      // Starts from the server entries; below, each cached entry may replace the server entry for
      // the same IP or be added alongside.
      result.addAll(fromServer.values());
      for (Map.Entry<String, LongHolder> entry : fromCache.entrySet()) {
        String ip = entry.getKey();
        LongHolder cacheHolder = entry.getValue();
        LongHolder serverHolder = fromServer.get(ip);
        // For example, cache 30 vs server 50 keeps the cache value; cache 30 vs server 0 keeps the
        // cache value; cache 0 or -1 vs server 50 keeps the server value; and a cache-only IP is
        // always added. When serverHolder is null, remove matches nothing because the list holds
        // no nulls.
        if (serverHolder == null
            || (cacheHolder.value > 0 && (serverHolder.value == 0 || cacheHolder.value < serverHolder.value))) {
          result.remove(serverHolder);
          result.add(cacheHolder);
        }
      }
      // 大于0的升序排在前面，0其次，小于0的排到最后；都小于0时，负得越少越靠前
      Collections.sort(result, new Comparator<LongHolder>() {
        @Override
        public int compare(LongHolder a, LongHolder b) {
          // For example, values [20, 0, -3, 5, -1] sort to [5, 20, 0, -1, -3].
          if (a.value <= 0 && b.value <= 0) {
            return a.value < b.value ? 1 : (a.value == b.value ? 0 : -1);
          } else if (a.value <= 0 || b.value <= 0) {
            // When exactly one value is non-positive, that value goes after the positive one.
            return a.value <= 0 ? 1 : -1;
          }
          return (a.value < b.value ? -1 : (a.value == b.value ? 0 : 1));
        }
      });
    } catch (Throwable e) {
      // On any throwable, the list built so far is returned, possibly unsorted or only partly
      // merged.
      CronetReportHelper.reportEvent("cronet_native_resolve_failed", e.getMessage(), Log.getStackTraceString(e));
    }
    return result;
  }

  /**
   * Parses the native result array. Index 3 holds the count as a decimal string, then come count
   * IP strings, then count value strings in the same order. For example, with count 2 the array
   * [_, _, _, "2", ip0, ip1, "30", "-1"] maps ip0 to 30 and ip1 to -1.
   */
  private static HashMap<String, LongHolder> resolve(String host, boolean fromCache) {
    HashMap<String, LongHolder> result = new HashMap<>();
    try {
      Object[] data;
      if (CronetConfigManager.isSecondaryEnabled()) {
        data = getInstance().nativecGetResolveIP(host, fromCache);
      } else {
        data = getInstance().getResolveIP(host, fromCache);
      }
      if (data == null) return result;
      // An array with fewer than 4 elements has no count slot, so an empty map is returned.
      if (data.length < 4) return result;
      String serverPing = data[0] instanceof String ? (String) data[0] : "";
      String dnsCost = data[1] instanceof String ? (String) data[1] : "";
      // A non-numeric string here throws NumberFormatException, which the catch below turns into
      // an empty result.
      double tao = data[2] instanceof String ? Double.parseDouble((String) data[2]) : 0;
      int count = data[3] instanceof String ? Integer.parseInt((String) data[3]) : 0;
      for (int i = 0; i < count; i++) {
        // Stops early when the array is shorter than the count claims.
        if (data.length <= 4 + i)
          return result;
        String ip = data[4 + i] instanceof String ? (String) data[4 + i] : "";
        // Null, non-string or empty IP slots are skipped; a repeated IP overwrites the earlier
        // entry.
        if (TextUtils.isEmpty(ip))
          continue;
        // If the value slot lies past the end of the array, or holds a non-string, the exception
        // is caught and the IPs parsed so far are returned.
        long pingInterval = data[4 + i] instanceof String ?
            Long.parseLong((String) data[4 + count + i]) :
            0;
        LongHolder holder = new LongHolder();
        holder.value = pingInterval;
        result.put(ip, holder);
      }
    } catch (Throwable e) {
      // 解析异常时返回已解析的部分
    }
    return result;
  }

  /**
   * 使用Brotli解码
   * byte[]数据，整个流程没有文件读写，直接使用内存操作
   *
   * @param body 待解码数据
   * @return 解码后的数据
   */
  public static byte[] decodeData(byte[] body) throws IBrotliService.BrotliException {
    // Null input returns null without loading anything.
    if (body == null) return null;
    // Tries to load Cronet on demand through the stored app context; if it is still not loaded,
    // this throws with code 51.
    if (!CronetManager.initialized) {
      CronetManager.init(CronetConfigManager.appContext);
      if (!CronetManager.initialized) {
        throw new IBrotliService.BrotliException(CRONET_SO_LOAD_FAILED, "cronet load failed");
      }
    }
    byte[] result;
    int code;
    try {
      // The byte result and the int code come from two calls in turn. Any throwable from either
      // becomes NATIVE_EXCEPTION_CATCH (4), and a nonzero code is thrown as the exception's code.
      result = N.M2OHdIlB(body);
      code = N.MAYTPLXI();
    } catch (Throwable r) {
      throw new IBrotliService.BrotliException(NATIVE_EXCEPTION_CATCH, "native exception");
    }
    if (code != 0) {
      throw new IBrotliService.BrotliException(code, "brotli decode failed");
    }
    return result;
  }

  public static int unzipBrotliFile(File originFile, File destFile) {
    // Tries the same on-demand Cronet load as decodeData, but reports failure as return code 51
    // instead of throwing.
    if (!CronetManager.initialized) {
      CronetManager.init(CronetConfigManager.appContext);
      if (!CronetManager.initialized) {
        return CRONET_SO_LOAD_FAILED;
      }
    }
    // The preconditions are checked in order: missing source 1, null destination 2, existing
    // destination 3, so an existing file is never overwritten.
    if (originFile == null || !originFile.exists()) {
      return ORIGIN_FILE_IS_EMPTY;
    }
    if (destFile == null) {
      return DEST_FILE_IS_NULL;
    }
    if (destFile.exists()) {
      return DEST_FILE_NOT_EMPTY;
    }
    try {
      // Any nonzero native code is returned as is; only 0 is mapped to Brotli_UNZIP_SUCCESS, which
      // is also 0.
      int returnCode = N.Mq9YSE$L(originFile.getAbsolutePath(), destFile.getAbsolutePath());
      if (returnCode == 0) {
        returnCode = Brotli_UNZIP_SUCCESS;
      }
      return returnCode;
    } catch (Throwable r) {
      CronetReportHelper.reportEvent("cronet_unzipBrotliFile_failed", r.getMessage(), Log.getStackTraceString(r));
      // Native throwables are reported and returned as 4.
      return NATIVE_EXCEPTION_CATCH;
    }
  }

  /**
   * Returns true once Cronet is loaded. It tries a load only when an app context is stored; with
   * no context it returns false without trying.
   */
  public static boolean isSupportBrotli() {
    if (CronetManager.initialized) return true;
    if (CronetConfigManager.appContext == null) return false;
    CronetManager.init(CronetConfigManager.appContext);
    return CronetManager.initialized;
  }

  private native void nativePreconnectSockets(String url, long timeout);

  private native void setSpeedTestConfig(long interval, long startdelay, long maxEntries, long speedTestTimeout, long speedTestSpeedUrlCacheTimeout);

  private native void setNQEEnable(boolean nqeEnable);

  private native void setStoragePath(String storagePath);

  private native void setTransportConnectTimeoutMilSecond(long timeout);

  private native void setConnectConfig(String[] host, boolean[] enabledFlag, long[] timeout, long[] keepAlive, long[] priority
      , long[] lastResolveTime, long[] cacheTtl);

  private native void setDnsTaskTimeoutMilSesond(long milSecond);

  private native boolean isInitNative();

  private native void createGlobalEngineParams();

  private native void initGlobalCronetEngine();

  private native void setComplexConnectConfig(boolean complexEnabled, long ratio, long interval
      , long historyInvalidTime, long maxTasks, int taskGroupNum);


  private native void setPreConnectConfig(String[] targetUrl, boolean[] enabledFlag, long[] timeout, long lastPrefetchTime
      , long prefetchInterval);

  /**
   * 设置HTTP DNS配置
   */
  private native void setHTTPDNSConfig(String[] host, String[] provideNames, boolean[] enabledFlag, long[] lastResolveTime,
                                       long[] ttl, long reqTimeout, long fenceNum, boolean enabledMulti, boolean enableIpv6, long dnsNumAll,
                                       long dnsNumCache, long dnsNumReload, long choices, long ipChoices, String[] hosts,
                                       String[] ips, long clientIp_v4_prefix, long clientIp_v6_prefix, long dnsTFinishTimeout);


  /**
   * These nativec-prefixed methods mirror the plain ones above one for one, and are the ones
   * called when CronetConfigManager.isSecondaryEnabled() returns true.
   */
  private native void nativecSetSpeedTestConfig(long interval, long startDelay, long maxEntries, long speedTestTimeout, long speedTestSpeedUrlCacheTimeout);

  private native void nativecSetNQEEnable(boolean nqeEnable);

  private native void nativecSetStoragePath(String storagePath);

  private native void nativecSetTransportConnectTimeoutMilSecond(long timeout);

  private native void nativecSetConnectConfig(String[] host, boolean[] enabledFlag, long[] timeout, long[] keepAlive, long[] priority
      , long[] lastResolveTime, long[] cacheTtl);

  private native void nativecSetDnsTaskTimeoutMilSesond(long milSecond);

  private native boolean nativecIsInitNative();

  private native void nativecCreateGlobalEngineParams();

  private native void nativecInitGlobalCronetEngine();

  private native void nativecSetComplexConnectConfig(boolean complexEnabled, long ratio, long interval
      , long historyInvalidTime, long maxTasks, int taskGroupNum);


  private native void nativecSetPreConnectConfig(String[] targetUrl, boolean[] enabledFlag, long[] timeout, long lastPrefetchTime
      , long prefetchInterval);

  /**
   * 设置HTTP DNS配置
   */
  private native void nativecSetHTTPDNSConfig(String[] host, String[] provideNames, boolean[] enabledFlag, long[] lastResolveTime,
                                              long[] ttl, long reqTimeout, long fenceNum, boolean enabledMulti, boolean enableIpv6, long dnsNumAll,
                                              long dnsNumCache, long dnsNumReload, long choices, long ipChoices, String[] hosts,
                                              String[] ips, long clientIp_v4_prefix, long clientIp_v6_prefix, long dnsTFinishTimeout);

  private native void nativecCreateNativeGlobalFinishInfoListener();

  private native void createNativeGlobalFinishInfoListener();

  /**
   * Returns the count-prefixed array that the private resolve parses.
   */
  private native Object[] getResolveIP(String url, boolean fromCache);

  private native Object[] nativecGetResolveIP(String url, boolean fromCache);

  private native void nativecPreconnectSockets(String url, long timeout);

  /**
   * Private, so InstanceHolder holds the only instance.
   */
  private CronetNativeConfig() {
  }

  /**
   * 创建全局的finish回调监听器
   */
  public static void createGlobalFinishInfoListener() {
    /** 使用函数创建回调 */
    getInstance().createNativeGlobalFinishInfoListener();
  }

  /**
   * init calls this after nativecInitGlobalCronetEngine, just as it calls
   * createGlobalFinishInfoListener after initGlobalCronetEngine.
   */
  public static void createNativecGlobalFinishInfoListener() {
    /** 使用函数创建回调 */
    getInstance().nativecCreateNativeGlobalFinishInfoListener();
  }

  /**
   * 将调度配置写入native引擎
   *
   * @param dispatcher 调度分发对象
   * @param context    上下文
   */
  private static void configNativeEngine(CronetNativeConfig nativeEngine, ClickDispatcher dispatcher, Context context) {
    // Sends the settings in a fixed order: transport timeout, HTTP DNS (only when there are
    // connect items), DNS task timeout, NQE off, complex connect using dispatcher.complexEnabled,
    // and preconnect items.
    if (nativeEngine == null) {
      return;
    }
    if (dispatcher == null) {
      return;
    }

    //设置优选配置项
    List<ClickDispatcher.ConnectConfigItem> connectItemList = sortArrayAscPriority(null);
    nativeEngine.setTransportConnectTimeoutMilSecond(0);
    if (connectItemList != null && connectItemList.size() > 0) {
      String[] host = new String[connectItemList.size()];
      String[] providerNames = new String[connectItemList.size()];
      boolean[] enabledFlag = new boolean[connectItemList.size()];
      long[] lastResolveTime = new long[connectItemList.size()];
      long[] cacheTtl = new long[connectItemList.size()];

      for (int i = 0; i < connectItemList.size(); i++) {
        ClickDispatcher.ConnectConfigItem item = connectItemList.get(i);
        host[i] = null;
        providerNames[i] = item.getProviderName();
        enabledFlag[i] = item.enabledFlag;
        lastResolveTime[i] = 0;
        cacheTtl[i] = item.cacheTtl;
      }
      String[] hostStrings = null;
      String[] ipStrings = null;
      HashMap<String, List<String>> dnsMap  = CronetNativeDNS.getCachedDns(context);
      // A null map, from an absent or expired cache, gives zero-length arrays rather than null.
      int mapSize = dnsMap == null ? 0 : dnsMap.size();
      hostStrings = new String[mapSize];
      ipStrings = new String[mapSize];
      // hostStrings and ipStrings are filled in the same pass, so index i of each refers to the
      // same host even though HashMap order is arbitrary. For example, ["ipA", "ipB"] becomes
      // "ipA;ipB".
      if (mapSize > 0) {
        int index = 0;
        for (Map.Entry<String, List<String>> entry : dnsMap.entrySet()) {
          hostStrings[index] = entry.getKey();
          ipStrings[index] = String.join(";", entry.getValue());
          index++;
        }
      }
      //HTTP DNS设置项
      nativeEngine.setHTTPDNSConfig(host, providerNames, enabledFlag, lastResolveTime, cacheTtl, 0, 0, false,
          false, 0, 0, 0, 0, 0, hostStrings, ipStrings, 0, 0, dispatcher.dnsTimeout);
    }
    //DNS任务超时
    nativeEngine.setDnsTaskTimeoutMilSesond(0);
    //关闭NQE
    CronetConfig config = CronetConfigManager.config;
    // NQE is always switched off here.
    nativeEngine.setNQEEnable(false);
    //复合连接
    nativeEngine.setComplexConnectConfig(dispatcher.complexEnabled, 0, 0, 0, 0, 0);
    //设置预连接配置项
    List<ClickDispatcher.PreConnectItem> preConnectItemList = sortArrayAscPriority(null);
    if (preConnectItemList != null && preConnectItemList.size() > 0) {
      String[] targetUrl = new String[preConnectItemList.size()];
      boolean[] preEnabledFlag = new boolean[preConnectItemList.size()];
      long[] prefetchTimeout = new long[preConnectItemList.size()];

      for (int i = 0; i < preConnectItemList.size(); i++) {
        ClickDispatcher.PreConnectItem item = preConnectItemList.get(i);
        targetUrl[i] = null;
        preEnabledFlag[i] = false;
        prefetchTimeout[i] = item.timeout;
      }
      nativeEngine.setPreConnectConfig(targetUrl, preEnabledFlag, prefetchTimeout, 0, 0);
    }

    config = CronetConfigManager.config;
  }

  /**
   * Performs the same steps as configNativeEngine, but sends them to the nativec-prefixed setters
   * used by the secondary engine.
   */
  private static void configNativecEngine(CronetNativeConfig nativeEngine, ClickDispatcher dispatcher, Context context) {
    if (nativeEngine == null) {
      return;
    }
    if (dispatcher == null) {
      return;
    }

    //设置优选配置项
    List<ClickDispatcher.ConnectConfigItem> connectItemList = sortArrayAscPriority(null);
    nativeEngine.nativecSetTransportConnectTimeoutMilSecond(0);
    if (connectItemList != null && connectItemList.size() > 0) {
      String[] host = new String[connectItemList.size()];
      String[] providerNames = new String[connectItemList.size()];
      boolean[] enabledFlag = new boolean[connectItemList.size()];
      long[] lastResolveTime = new long[connectItemList.size()];
      long[] cacheTtl = new long[connectItemList.size()];

      for (int i = 0; i < connectItemList.size(); i++) {
        ClickDispatcher.ConnectConfigItem item = connectItemList.get(i);
        host[i] = null;
        providerNames[i] = item.getProviderName();
        enabledFlag[i] = item.enabledFlag;
        lastResolveTime[i] = 0;
        cacheTtl[i] = item.cacheTtl;
      }
      String[] hostStrings = null;
      String[] ipStrings = null;
      HashMap<String, List<String>> dnsMap  = CronetNativeDNS.getCachedDns(context);
      int mapSize = dnsMap == null ? 0 : dnsMap.size();
      hostStrings = new String[mapSize];
      ipStrings = new String[mapSize];
      if (mapSize > 0) {
        int index = 0;
        for (Map.Entry<String, List<String>> entry : dnsMap.entrySet()) {
          hostStrings[index] = entry.getKey();
          ipStrings[index] = String.join(";", entry.getValue());
          index++;
        }
      }
      //HTTP DNS设置项
      nativeEngine.nativecSetHTTPDNSConfig(host, providerNames, enabledFlag, lastResolveTime, cacheTtl, 0, 0, false,
          false, 0, 0, 0, 0, 0, hostStrings, ipStrings, 0, 0, dispatcher.dnsTimeout);
    }
    //DNS任务超时
    nativeEngine.nativecSetDnsTaskTimeoutMilSesond(0);
    //关闭NQE
    CronetConfig config = CronetConfigManager.config;
    nativeEngine.nativecSetNQEEnable(false);
    //复合连接
    nativeEngine.nativecSetComplexConnectConfig(dispatcher.complexEnabled, 0, 0, 0, 0, 0);
    //设置预连接配置项
    List<ClickDispatcher.PreConnectItem> preConnectItemList = sortArrayAscPriority(null);
    if (preConnectItemList != null && preConnectItemList.size() > 0) {
      String[] targetUrl = new String[preConnectItemList.size()];
      boolean[] preEnabledFlag = new boolean[preConnectItemList.size()];
      long[] prefetchTimeout = new long[preConnectItemList.size()];

      for (int i = 0; i < preConnectItemList.size(); i++) {
        ClickDispatcher.PreConnectItem item = preConnectItemList.get(i);
        targetUrl[i] = null;
        preEnabledFlag[i] = false;
        prefetchTimeout[i] = item.timeout;
      }
      nativeEngine.nativecSetPreConnectConfig(targetUrl, preEnabledFlag, prefetchTimeout, 0, 0);
    }

    config = CronetConfigManager.config;
  }

  /**
   * Sorts the list in place by ascending getPriority and returns the same list. Long.compare
   * avoids overflow, and the sort is stable, so equal priorities keep their order. For example,
   * priorities [3, 1, 2] become [1, 2, 3]. Null or empty lists are returned unchanged.
   */
  public static <T extends ClickDispatcher.PriorityItem> List<T> sortArrayAscPriority(List<T> originList) {
    if (originList != null && !originList.isEmpty()) {
      Collections.sort(originList, new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
          return Long.compare(o1.getPriority(), o2.getPriority());
        }
      });
    }
    return originList;
  }


}
