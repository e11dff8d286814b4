/*
 * Prepares batched front-end report entries. reportBatch walks a JSONArray and handles
 * prism-report-knb entries by type. Duration entries are sampled or tagged with the front end's
 * rate. Exception and execute entries pass through reportCommon. Execute entries carrying a
 * traceId get the trace reporter's extra JSON merged into their details.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ExtraHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsiReportUtils {
  public static final Random random = new Random();

  public static void reportCommon(final JSONObject tags, final MsiContext context) {
    if (tags == null || context == null) {
      return;
    }
    if (!tags.has("bundle_name")) {
      context.getBundleName();
      throw null;
    }
  }

  /**
   * Null reportData returns at once; entries that are not JSON objects are skipped.
   */
  public static void reportBatch(final JSONArray reportData, final MsiContext context) throws JSONException{
    if (reportData == null) {
      return;
    }
    ArrayList logs = new ArrayList<>(reportData.length());
    for (int i = 0; i < reportData.length(); i++) {
      JSONObject data = reportData.optJSONObject(i);
      if (data == null) {
        continue;
      }
      String category = data.optString("category");
      String type = data.optString("type");
      JSONObject tags = data.optJSONObject("tags");
      if ("prism-report-knb".equals(category) && "msi.api.duration".equals(type)) {
        if (tags != null) {
          tags.optString("name");
          tags.optString("scope");
          final String feSampleRate = tags.optString("feSampleRate");
          // Without a front-end rate, an entry is kept with probability 10 in 10000 (0.1%):
          // nextInt returns 0 to 9999, and values of 10 and up skip it.
          if (TextUtils.isEmpty(feSampleRate)) {
            if (context != null && context.request != null) {
              Objects.requireNonNull(context.request.getContainerContext());
            }
            if (random.nextInt(10000) >= 10) {
              continue;
            }
          } else {
            // The front-end rate is stored under "$sr" as a Float; a non-numeric string throws
            // NumberFormatException out of reportBatch.
            tags.put("$sr", Float.valueOf(feSampleRate));
          }
          reportCommon(tags, context);
        }
      } else if ("prism-report-knb".equals(category) && "msi.api.exception".equals(type)) {
        reportCommon(tags, context);
      } else if ("prism-report-knb".equals(category) && "msi.api.fields".equals(type)) {
        if (tags != null) {
          context.getBundleName();
          throw null;
        }
        JSONObject details = data.optJSONObject("details");
        if (details != null) {
          details.toString();
        }
      } else if ("prism-report-knb".equals(category) && "msi.api.execute".equals(type)) {
        reportCommon(tags, context);

        // JSONObject.get throws JSONException when traceId is absent, and that exception
        // propagates since reportBatch declares it.
        if (tags != null && tags.get("traceId") != null) {
          tags.optString("traceId");
          ExtraHolder extraHolder = context.request.getTraceApiReporter();
          JSONObject details = data.optJSONObject("details");
          if (extraHolder != null && details != null) {
            ExtraHolder.ExtraData extraData = extraHolder.getExtras();
            if (extraData != null) {
              JSONObject responseData = extraData.json;
              if (responseData != null) {
                // 塞到traceApi的details中
                for (Iterator<String> iterator = responseData.keys(); iterator.hasNext(); ) {
                  String key = iterator.next();
                  details.put(key, responseData.get(key));
                }
              }
            }
            extraHolder.getData().toString();
          }
        }
      }

      data.optLong("value");
      context.getBundleName();
      throw null;
    }
    if (logs.size() > 0) {
      Babel.reportAll(logs);
    }
  }
}
