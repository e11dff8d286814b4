/*
 * A process-wide cache that keeps recent locate points in arrival order. Each save trims from the
 * front the points older than the configured pointCacheDuration. Saving is synchronized, so the
 * add and the trim of concurrent callers do not interleave.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.util.Pair;

import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.ztuni.impl.AppContextProvider;

import java.util.LinkedList;

public final class LocatePointCache {
    public static volatile LocatePointCache instance;
    /**
     * Oldest point first. Each point's id is compared with the current wall-clock milliseconds as
     * its timestamp.
     */
    public final LinkedList<LocatePoint> locatePoints = new LinkedList<>();
    public final LinkedList<LocatePoint> reservedPoints1 = new LinkedList<>();
    public final LinkedList<LocatePoint> reservedPoints2 = new LinkedList<>();
    public final LinkedList<LocatePoint> reservedPoints3 = new LinkedList<>();
    public final LinkedList<LocatePoint> reservedPoints4 = new LinkedList<>();
    public final LinkedList<LocatePoint> reservedPoints5 = new LinkedList<>();
    public final LinkedList<Pair<Long, Float>> pressureFeatures = new LinkedList<>();

    public static LocatePointCache getInstance() {
        if (instance == null) {
            synchronized (LocatePointCache.class) {
                if (instance == null) {
                    instance = new LocatePointCache();
                }
            }
        }
        return instance;
    }

    private LocatePointCache() {
    }

    // Adds the point and drops the oldest ones that exceed the configured duration.
    public synchronized void saveLocatePoint(LocatePoint locatePoint) {
        try {
            this.locatePoints.add(locatePoint);
            long duration = FusionLocationConfig.getInstance(AppContextProvider.getContext()).pointCacheDuration;
            LocatePoint oldestPoint = this.locatePoints.get(0);
            // Trims only from the front and stops at the first point that is young enough, so it
            // relies on ids growing in insertion order. Example: with a duration of 60000 ms, a
            // head point 70 s old is dropped and one 30 s old ends the loop.
            while (System.currentTimeMillis() - oldestPoint.id > duration) {
                this.locatePoints.remove(0);
                // The list empties only when every point, the new one included, is older than the
                // duration, and the loop then ends.
                if (this.locatePoints.size() <= 0) {
                    break;
                } else {
                    oldestPoint = this.locatePoints.get(0);
                }
            }
        } catch (Exception e) {
            // Failures, such as a null point reaching the head, are logged at level 3 rather than
            // thrown.
            LocateLogger.log("saveLocatePoint:" + e.getMessage(), 3);
        }
    }
}
