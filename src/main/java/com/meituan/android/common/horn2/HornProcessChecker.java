/*
 * Decides once per instance whether the current process counts as high priority and caches the
 * answer. The main process always qualifies. Any other named process is matched against the
 * HighPriorityProcess object in the cached horn_refactor config: first by substring against
 * contain, then by exact name against same. Only when that config is empty or fails to parse do
 * the built-in names apply: a name containing miniApp, or one equal to PinProcess.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornApi;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HornProcessChecker {

  @VisibleForTesting public static volatile HornProcessChecker instance;

  @Nullable public final HornApi hornConfig;
  /**
   * Null means not yet computed. Once it is set, later calls return it without rereading the
   * config or the process name.
   */
  public Boolean highPriorityCache;

  public HornProcessChecker(@Nullable HornApi hornInstance) {
    this.hornConfig = hornInstance;
  }

  public final boolean isHighPriorityProcess(Context context) {
    if (highPriorityCache == null) {
      boolean z = false;
      if (ProcessUtils.isMainProcess(context)) {
        z = true;
      } else {
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        if (currentProcessName != null) {
          // a config that parses decides alone; the built-in names are only the fallback
          boolean configParsed = false;
          String str = "";
          if (this.hornConfig != null) {
            str = this.hornConfig.accessCache("horn_refactor");
          }
          if (!TextUtils.isEmpty(str)) {
            try {
              // getJSONObject throws when HighPriorityProcess is absent. A missing contain array,
              // or a missing same array when it is reached, yields null and then throws on
              // length(). Either way configParsed stays false, so the fallback names decide.
              JSONObject optJSONObject =
                  new JSONObject(str).getJSONObject("HighPriorityProcess");
              JSONArray optJSONArray = optJSONObject.optJSONArray("contain");
              for (int i = 0; i < optJSONArray.length(); i++) {
                String optString = optJSONArray.optString(i);
                if (!TextUtils.isEmpty(optString) && currentProcessName.contains(optString)) {
                  z = true;
                  break;
                }
              }
              if (!z) {
                JSONArray optJSONArray2 = optJSONObject.optJSONArray("same");
                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                  if (currentProcessName.equals(optJSONArray2.optString(i2))) {
                    z = true;
                    break;
                  }
                }
              }
              configParsed = true;
            } catch (Throwable unused) {
            }
          }
          if (!configParsed
              && (currentProcessName.contains("miniApp") || "PinProcess".equals(currentProcessName))) {
            z = true;
          }
        }
      }
      this.highPriorityCache = z;
    }
    return this.highPriorityCache;
  }
}
