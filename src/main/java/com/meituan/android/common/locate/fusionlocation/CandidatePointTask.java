/*
 * Validates one location as a candidate point and records in the manager's timing counter for its
 * source how long after the request start it arrived. It then hands the point to
 * FastLocationManager.onCandidatePoint for ranking and dispatch. The source type selects which
 * counter is written and which provenance tags are set. An invalid location stores its negated
 * invalid reason in that counter and goes no further. The tags are set on a new MtLocation built
 * from the given one, not on the caller's object.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;

import java.util.Arrays;

public final class CandidatePointTask implements Runnable {
    public final FastLocationManager manager;
    public final MtLocation location;
    /**
     * Source code of the point. The constructor always sets 5, which selects the fast-gears
     * counter and the NEW_POINT kind.
     */
    public final int type;

    public CandidatePointTask(FastLocationManager fastLocationManager, MtLocation mtLocation) {
        this.manager = fastLocationManager;
        this.location = mtLocation;
        this.type = 5;
    }

    @Override
    public final void run() {
        MtLocation mtLocation = new MtLocation(this.location);
        FastLocationManager fastLocationManager = this.manager;
        int i = this.type;
        // 0 means usable, and 2 or 3 name the rejection reason as isValid defines them.
        int invalidReason = fastLocationManager.isValid(mtLocation);
        boolean valid;
        switch (i) {
            case 1:
                if (invalidReason == 0) {
                    mtLocation.setFrom("cache");
                    fastLocationManager.cacheLocated.set(true);
                    // Elapsed-realtime milliseconds since startLocate stamped requestStartTime. A
                    // fix arriving 350 ms after the request stores 350.
                    fastLocationManager.fromCacheTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                    valid = true;
                } else {
                    // Negating the reason keeps rejections apart from elapsed times: reason 3 is
                    // stored as -3, while -1 remains the "not reported" start value.
                    fastLocationManager.fromCacheTimeConsuming.set(-invalidReason);
                    valid = false;
                }
                break;
            case 2:
                if (invalidReason == 0) {
                    mtLocation.setProvider("mars");
                    mtLocation.setFrom("gps");
                    fastLocationManager.masterGpsTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                    valid = true;
                } else {
                    fastLocationManager.masterGpsTimeConsuming.set(-invalidReason);
                    valid = false;
                }
                break;
            case 3:
                if (invalidReason == 0) {
                    fastLocationManager.masterGearsTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                    valid = true;
                } else {
                    fastLocationManager.masterGearsTimeConsuming.set(-invalidReason);
                    valid = false;
                }
                break;
            case 4:
                if (invalidReason == 0) {
                    mtLocation.setFrom("network");
                    fastLocationManager.masterNlpTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                    valid = true;
                } else {
                    fastLocationManager.masterNlpTimeConsuming.set(-invalidReason);
                    valid = false;
                }
                break;
            case 5:
                if (invalidReason == 0) {
                    fastLocationManager.fastGearsTimeConsuming.set(SystemClock.elapsedRealtime() - fastLocationManager.requestStartTime.get());
                    valid = true;
                } else {
                    fastLocationManager.fastGearsTimeConsuming.set(-invalidReason);
                    valid = false;
                }
                break;
            // Unknown types skip validation and are passed on as valid.
            default:
                valid = true;
                break;
        }
        if (!valid) {
            return;
        }
        // Source 2 to 5 maps to NEW_POINT, 6 and 7 to SYS_CACHE, 1 to SDK_CACHE, and anything else
        // to LAST_POINTS. Type 5 therefore gives NEW_POINT.
        FusionCandiPoint.PointKind kind = Arrays.asList(2, 3, 4, 5).contains(Integer.valueOf(this.type)) ? FusionCandiPoint.PointKind.NEW_POINT : Arrays.asList(6, 7).contains(Integer.valueOf(this.type)) ? FusionCandiPoint.PointKind.SYS_CACHE : Arrays.asList(1).contains(Integer.valueOf(this.type)) ? FusionCandiPoint.PointKind.SDK_CACHE : FusionCandiPoint.PointKind.LAST_POINTS;
        String from = mtLocation.getFrom();
        FusionCandiPoint fusionCandiPoint = new FusionCandiPoint(mtLocation, kind, from, "");
        // refresh=true makes this point the entry that the best rival must beat. It also makes the
        // refresh age and accuracy limits decide whether anything is dispatched.
        FastLocationManager.onCandidatePoint(this.manager, this.type, fusionCandiPoint, true);
    }
}
