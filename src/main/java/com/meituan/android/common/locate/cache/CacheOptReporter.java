/*
 * Runnable that gathers one cache-optimisation measurement into a string map tagged logType
 * "cacheOpt". The measurement is a token, a result count, a set of step timestamp strings, and
 * three locations: system GPS, system network, and cached. It logs the map and hands it to
 * BabelSnapshotConfig.reportSnapshot. The fields are final, but the locations are held by
 * reference. run passes the two system ones to CoordinateConverter.setLatLon before serialising
 * them.
 */
package com.meituan.android.common.locate.cache;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.util.CoordinateConverter;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class CacheOptReporter implements Runnable {
    public final MtLocation sysGpsLocation;
    public final MtLocation sysNlpLocation;
    public final String token;
    public final int resultCount;
    public final String getLocFirstStart;
    public final String getLocFirstEnd;
    public final String loadSpStart;
    public final String loadSpEnd;
    public final String getLocSecondEnd;
    public final MtLocation mtCacheLocation;
    public final String funStart;
    public final String initLocManager;
    public final String getSysGps;
    public final String getSysNlp;
    public final String compareStart;
    public final String funEnd;

    /**
     * Each parameter is stored in the matching field. The cached location comes last in the
     * argument list, not in field order.
     */
    public CacheOptReporter(MtLocation sysGpsLoc, MtLocation sysNlpLoc, String token, int result,
                     String getLocFirstStart, String getLocFirstEnd,
                     String loadSpStart, String loadSpEnd,
                     String getLocSecondEnd,
                     String funStart, String initLocManager,
                     String getSysGps, String getSysNlp, String compareStart, String funEnd,
                     MtLocation mt) {
        sysGpsLocation = sysGpsLoc;
        sysNlpLocation = sysNlpLoc;
        this.token = token;
        resultCount = result;
        this.getLocFirstStart = getLocFirstStart;
        this.getLocFirstEnd = getLocFirstEnd;
        this.loadSpStart = loadSpStart;
        this.loadSpEnd = loadSpEnd;
        this.getLocSecondEnd = getLocSecondEnd;
        mtCacheLocation = mt;
        this.funStart = funStart;
        this.initLocManager = initLocManager;
        this.getSysGps = getSysGps;
        this.getSysNlp = getSysNlp;
        this.compareStart = compareStart;
        this.funEnd = funEnd;
    }

    @Override
    public void run() {
        // Both system locations are dereferenced here, so both must be non-null. mtCacheLocation
        // may be null; toJson then writes it as an empty string.
        CoordinateConverter.setLatLon(sysGpsLocation, sysGpsLocation.getLatitude(), sysGpsLocation.getLongitude());
        CoordinateConverter.setLatLon(sysNlpLocation, sysNlpLocation.getLatitude(), sysNlpLocation.getLongitude());

        // ConcurrentHashMap rejects null values, so the token and every timestamp string must be
        // non-null or put throws NullPointerException.
        ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();

        info.put("token", token);
        // The count goes in as decimal text, e.g. 3 becomes "3".
        info.put("result", String.valueOf(resultCount));
        info.put("getLocFirstStart", getLocFirstStart);
        info.put("getLocFirstEnd", getLocFirstEnd);
        info.put("loadSpStart", loadSpStart);
        info.put("loadSpEnd", loadSpEnd);
        info.put("getLocSecondEnd", getLocSecondEnd);
        info.put("funStart", funStart);
        info.put("initLocManager", initLocManager);
        info.put("getSysGps", getSysGps);
        info.put("getSysNlp", getSysNlp);
        info.put("compareStart", compareStart);
        info.put("funEnd", funEnd);
        info.put("sysGps", LocationCacheHelper.toJson(sysGpsLocation));
        info.put("sysNlp", LocationCacheHelper.toJson(sysNlpLocation));
        info.put("mtCache", LocationCacheHelper.toJson(mtCacheLocation));
        info.put("logType", "cacheOpt");
        LogUtils.log("LocationCacheProxyTAG reportBabel opt cache " + info);
        BabelSnapshotConfig.reportSnapshot(info);
    }
}
