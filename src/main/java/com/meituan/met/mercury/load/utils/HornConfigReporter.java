/*
 * Receives Horn config pushes and reports the raw config JSON as a metric for a sampled share of
 * them. The config's own "sample" field sets the percent chance of reporting, drawn from the
 * shared SampleRandom generator. Parse or report failures go to ErrorReporter instead.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.met.mercury.load.report.DDDReporter;
import com.meituan.met.mercury.load.report.ErrorReporter;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public final class HornConfigReporter implements HornCallback {

  private static final String TAG = "DDDHornCustomConfig";

  @Override
  public void onChanged(final boolean enable, final String result) {
    if (enable && !TextUtils.isEmpty(result)) {
      Random sampleRandom = SampleRandom.random;
      try {
        JSONObject rptConfigObj = new JSONObject(result);
        int sample = rptConfigObj.optInt("sample", 0);
        // sample is a percent: with sample 5, nextDouble()*100 falls below 5 about 5% of the time.
        // A missing, zero or negative sample never reports, and 100 or more always reports.
        if (sample > 0
            && sampleRandom.nextDouble() * 100 < sample) {
          HashMap<String, Object> optional = new HashMap<>();
          optional.put("result", result);
          // The rate that was applied is sent with the raw config under "$sr".
          optional.put("$sr", sample);
          DDDReporter.getInstance().reportMetric("DDDCustomConfig", 1.0, optional);
        }
      } catch (Throwable e) {
        ErrorReporter.reportException(TAG, "reportConfig", e);
      }
    }
  }
}
