/*
 * Builds the header and parameter maps for an API request from a list of common-parameter keys.
 * Each key is resolved to a CommonParamProvider through ServiceLoader, and the result is stored in
 * a static cache so later calls skip the lookup. A key with no provider is skipped and may be
 * reported at a sampled rate. Provider values that are not strings are turned into JSON text with
 * a shared Gson before they are merged into the result.
 */
package com.meituan.msi.request;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.AndroidConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 通用参数工具类 单例模式，保持维护多个key对应的provider。避免重复loadServices
 */
public final class CommonParams {
  /**
   * Only non-null providers are stored, so a key without a provider is looked up again on every
   * call.
   */
  public static final ConcurrentHashMap<String, CommonParamProvider> providerCache = new ConcurrentHashMap<>();

  private CommonParams() {
  }

  /**
   * volatile makes the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  public static volatile CommonParams instance;
  public static final Gson gson = new Gson();

  public static CommonParams getInstance() {
    if (instance == null) {
      synchronized (CommonParams.class) {
        if (instance == null) {
          instance = new CommonParams();
        }
      }
    }
    return instance;
  }

  /**
   * 根据key构建相应的通用参数
   *
   * @param commonParamKeys 当前api需要添加的通用参数key
   */
  public Pair<Map<String, String>, Map<String, String>> buildCommonParams(List<String> commonParamKeys, final ApiRequest request) {
    final Map<String, String> headers = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    // The pair's first map holds headers and its second holds params; both are filled in place by
    // the loop below.
    final Pair<Map<String, String>, Map<String, String>> kv = new Pair<>(headers, params);

    for (String key : commonParamKeys) {
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      CommonParamProvider provider;
      if (providerCache.containsKey(key)) {
        provider = providerCache.get(key);
      } else {
        List<CommonParamProvider> providers = ServiceLoader.loadServices(CommonParamProvider.class, key, null);
        if (providers == null || providers.isEmpty()) {
          provider = null;
        } else {
          // When several providers are registered for one key, only the first is used.
          provider = providers.get(0);
          if (provider != null) {
            providerCache.put(key, provider);
          }
        }
      }
      if (provider == null) {
        float rate = AndroidConfig.config.noCommonParamKeyReportSampleRate;
        // Clamps the configured rate into 0..1, e.g. 1.5 becomes 1.0, which always reports, and
        // -0.2 becomes 0, which never reports, since Math.random is below 1 and never below 0.
        rate = Math.max(0.0F, Math.min(1.0F, rate));
        if (Math.random() < rate) {
          HashMap<String, String> tags = new HashMap<>();
          tags.put("commonParamKey", key);
          MsiLog.report(tags, request, "msi.api.noCommParams", 1, rate);
        }
        continue;
      }
      Map<String, Object> header = provider.getHeaders();
      if (null != header && !header.isEmpty()) {
        for (Map.Entry<String, Object> entry : header.entrySet()) {
          if (entry.getKey() != null && entry.getValue() != null) {
            // Entries with a null key or value are dropped. Strings are kept as they are and other
            // values become JSON, e.g. 5 becomes "5". A later key's provider overwrites earlier
            // entries with the same name.
            headers.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : gson.toJson(entry.getValue()));
          }
        }
      }
      Map<String, Object> param = provider.getParams();
      if (null != param && !param.isEmpty()) {
        for (Map.Entry<String, Object> entry : param.entrySet()) {
          if (entry.getKey() != null && entry.getValue() != null) {
            params.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : gson.toJson(entry.getValue()));
          }
        }
      }
    }
    return kv;
  }

}
