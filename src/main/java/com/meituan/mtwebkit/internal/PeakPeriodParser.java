/*
 * Reads the peak-period list from stored WebView config as a JSON array and turns each object into
 * a PeakPeriod with start time, end time and pass ratio. A missing or empty value yields null
 * rather than an empty list. Any failure while parsing is wrapped in PeakPeriodException. A random
 * number is also drawn once when the class loads and kept in randomRatio.
 */
package com.meituan.mtwebkit.internal;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PeakPeriodParser {

    public static SimpleDateFormat timeFormat;
    /**
     * This value lies in [0.0, 1.0) and stays fixed for as long as the class stays loaded.
     */
    public static double randomRatio = new Random().nextDouble();

    public static List<PeakPeriod> loadPeakPeriods() throws PeakPeriodException {
        final String configValue = MTWebViewConfigManager.prefs
                .getString("mt_webview_peak_period_list_key", null);
        if (TextUtils.isEmpty(configValue)) {
            return null;
        } else {
            try {
                // The formatter is created on the first non-empty config and then reused on later
                // calls.
                if (timeFormat == null) {
                    timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                }
                final JSONArray configArray = new JSONArray(configValue);
                final List<PeakPeriod> peakPeriodList = new ArrayList<>();
                for (int idx = 0; idx < configArray.length(); idx++) {
                    final JSONObject config = configArray.getJSONObject(idx);
                    final PeakPeriod peakPeriod = new PeakPeriod();
                    // Only a time of day is parsed, so the date defaults to 1 Jan 1970 in the
                    // default time zone. In a UTC+8 zone, "08:00:00" gives 0 ms and "09:30:00"
                    // gives 5,400,000 ms.
                    peakPeriod.startTime = timeFormat.parse(config.getString("start_time")).getTime();
                    peakPeriod.endTime = timeFormat.parse(config.getString("end_time")).getTime();
                    peakPeriod.passRatio = config.getDouble("pass_ratio");
                    peakPeriodList.add(peakPeriod);
                }
                return peakPeriodList;
            } catch (Throwable e) {
                throw new PeakPeriodException(e);
            }
        }
    }

    public static final class PeakPeriod {
        public long startTime;
        public long endTime;
        public double passRatio;
    }

    public static final class PeakPeriodException extends Exception {

        public PeakPeriodException(Throwable cause) {
            super(cause);
        }
    }
}
