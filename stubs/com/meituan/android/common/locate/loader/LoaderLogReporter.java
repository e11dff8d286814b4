package com.meituan.android.common.locate.loader;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.MtLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the maker's locate SDK loader log: keeps one line per delivered location and sends the kept lines to the babel log on flush. */
public final class LoaderLogReporter {
    private JSONArray pending = new JSONArray();

    /** Timing values are ms; -1 where not measured. */
    public synchronized void reportLocation(MtLocation location, long requestTime, long lastFixTime, long elapsed, int resultType,
                                            long cacheTime, long fixTime, NamedLoader strategy, Map extraInfo) {
        if (location == null) return;
        try {
            JSONObject line = new JSONObject();
            line.put("lat", location.getLatitude());
            line.put("lng", location.getLongitude());
            line.put("acc", location.getAccuracy());
            line.put("provider", location.getProvider());
            line.put("requestTime", requestTime);
            line.put("lastFixTime", lastFixTime);
            line.put("elapsed", elapsed);
            line.put("resultType", resultType);
            line.put("cacheTime", cacheTime);
            line.put("fixTime", fixTime);
            line.put("strategy", strategy == null ? "" : strategy.getName());
            if (extraInfo != null) line.put("extra", new JSONObject(extraInfo));
            pending.put(line);
        } catch (JSONException | RuntimeException ignored) {
            // a line that can't be written is left out
        }
    }

    public synchronized void flushLogs() {
        if (pending.length() == 0) return;
        Babel.reportWithTag("locate_loader", pending.toString(), null);
        pending = new JSONArray();
    }
}
