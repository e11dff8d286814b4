/*
 * Decides whether a feature named by a horn key is enabled for a bundle, using a config that
 * GrayscaleCallback parses and publishes in the volatile currentConfig. The keys roll_back_list,
 * roll_back_bundle_ids and grayscale_bundle_ids fill a set and two maps, and every other top-level
 * key becomes a boolean switch. isGrayscaleEnabled checks rollback first, then the switch, then
 * the grayscale bundle list, and treats missing data as enabled.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.msi.AppConfig;
import com.meituan.msi.log.MsiLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

/**
 * 灰度功能相关工具方法
 *
 */
public final class GrayscaleConfigUtils {
  public static volatile GrayscaleConfig currentConfig;

  @VisibleForTesting
  public static final class GrayscaleConfig {
    public Set<String> rollBackList;// 全量删除的API名字列表
    public Map<String, Set<String>> rollBackBundleIds;// 不允许灰度的bundleId黑名单
    public Map<String, Set<String>> grayscaleBundleIds;// 允许灰度的bundleId列表
    public HashMap switchFlags;// 各hornKey的灰度开关

    /**
     * Returns null for empty text, which keeps the old config; malformed JSON, or a root that is
     * not an object, makes the parser throw, and GrayscaleCallback catches that.
     */
    public static GrayscaleConfig parse2(String config) {
      GrayscaleConfig grayscaleConfig = new GrayscaleConfig();
      if (TextUtils.isEmpty(config)) {
        MsiLog.e("get empty grayscale config");
        return null;
      } else {
        JsonObject obj = (new JsonParser()).parse(config).getAsJsonObject();
        Type bunldIdsType = (new TypeToken<Map<String, Set<String>>>() {
        }).getType();
        Type rollBackType = (new TypeToken<Set<String>>() {
        }).getType();
        Gson gson = new Gson();
        // Created even when no switch keys exist, so an empty object yields an empty switch map
        // rather than null.
        grayscaleConfig.switchFlags = new HashMap();
        Iterator iterator = obj.entrySet().iterator();

        while (iterator.hasNext()) {
          Entry entry = (Entry) iterator.next();
          String key = (String) entry.getKey();
          JsonElement value = (JsonElement) entry.getValue();
          Objects.requireNonNull(key);
          JsonPrimitive primitive;
          switch (key) {
            case "roll_back_bundle_ids":
              grayscaleConfig.rollBackBundleIds = (Map) gson.fromJson(value, bunldIdsType);
              break;
            case "roll_back_list":
              grayscaleConfig.rollBackList = (Set) gson.fromJson(value, rollBackType);
              break;
            case "grayscale_bundle_ids":
              grayscaleConfig.grayscaleBundleIds = (Map) gson.fromJson(value, bunldIdsType);
              break;
            // Any other key is a switch, and only a JSON true turns it on: the string "true",
            // numbers, objects and arrays all give false.
            default:
              if (value.isJsonPrimitive()) {
                primitive = value.getAsJsonPrimitive();
                grayscaleConfig.switchFlags.put(key, primitive.isBoolean() && primitive.getAsBoolean());
              } else {
                grayscaleConfig.switchFlags.put(key, Boolean.FALSE);
              }
          }
        }

        return grayscaleConfig;
      }
    }
  }

  /**
   * Example: with config {"roll_back_list":["k"],"k":true} and no bundle maps, key k gives false,
   * because it is rolled back and a null bundle map matches every bundle; key j has no switch
   * entry and gives true.
   */
  public static boolean isGrayscaleEnabled(@NonNull String hornKey, @Nullable String currentBundleId) {
    // In debug builds an empty key throws, so the misuse shows up at once; release builds treat it
    // as disabled.
    if (TextUtils.isEmpty(hornKey)) {
      if (AppConfig.DEBUG) {
        throw new IllegalArgumentException("hornKey is empty");
      } else {
        return false;
      }
    } else {
      // Reads the volatile field once, so all checks below use one snapshot even if a new config
      // is published meanwhile.
      GrayscaleConfig config = currentConfig;
      if (config == null) {
        return false;
      } else {
        Set<String> rollBackList = config.rollBackList;
        // A rolled-back key is disabled only for bundles that the rollback bundle list selects;
        // other bundles fall through to the switch checks.
        if (rollBackList != null && rollBackList.contains(hornKey) && isAllowedByBundleList(config.rollBackBundleIds, hornKey, currentBundleId)) {
          return false;
        } else {
          HashMap switchFlags = config.switchFlags;
          // A missing switch map, or no switch for this key, means the key is enabled.
          if (switchFlags == null) {
            return true;
          } else {
            Boolean flag = (Boolean) switchFlags.get(hornKey);
            if (flag == null) {
              return true;
            } else if (!flag) {
              return false;
            } else {
              // With the switch on, the key is enabled only for bundles that the grayscale list
              // allows.
              return isAllowedByBundleList(config.grayscaleBundleIds, hornKey, currentBundleId);
            }
          }
        }
      }
    }
  }

  /**
   * Allows by default: a null map, an empty bundle id, or a missing or empty id set for the key
   * all return true; only a non-empty set limits access to its members. Example: with map {k:[a]},
   * key k allows bundle a and rejects b, and key j allows any bundle.
   */
  public static boolean isAllowedByBundleList(Map<String, Set<String>> bundleIds, String hornKey, String currentBundleId) {
    if (bundleIds == null) {
      return true;
    } else if (TextUtils.isEmpty(currentBundleId)) {
      return true;
    } else {
      Set<String> ids = (Set) bundleIds.get(hornKey);
      if (ids != null && !ids.isEmpty()) {
        return ids.contains(currentBundleId);
      }

      return true;
    }
  }

}
