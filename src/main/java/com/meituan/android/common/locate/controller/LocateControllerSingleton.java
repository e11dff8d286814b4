/*
 * Keeps one shared instance, built lazily by double-checked locking on a volatile field. It stamps
 * request bodies with the joined session strings from UserSessionConfig and keeps short per-source
 * histories of located points.
 */
package com.meituan.android.common.locate.controller;

import com.meituan.android.common.locate.model.LocatePoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

public final class LocateControllerSingleton {

    public static volatile LocateControllerSingleton instance;

    private LocateControllerSingleton() {
    }

    public static LocateControllerSingleton getInstance() {
        if (instance == null) {
            synchronized (LocateControllerSingleton.class) {
                if (instance == null) {
                    instance = new LocateControllerSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the businesses now locating ("bizNames", "biz") and whether this is a
     * reverse-geocoding request to a request body.
     */
    public void addCommonParams(JSONObject body, boolean isGeo) {
        UserSessionConfig sessionConfig = UserSessionConfig.getInstance();
        try {
            // When no sessions are held the join returns null, and org.json's put with a null
            // value removes the key, so the body then has no bizNames or biz field.
            body.put("bizNames", sessionConfig.joinSessions());
            body.put("biz", sessionConfig.joinPendingSessions());
            body.put("isGeo", isGeo);
        } catch (JSONException ignored) {
            // values are plain
        }
    }

    /** The latest located points by source (gps; nlp; the others), newest last, at most 10 each. */
    public final LinkedList<LocatePoint> primaryLastPoints = new LinkedList<>();
    public final LinkedList<LocatePoint> secondaryLastPoints = new LinkedList<>();
    public final LinkedList<LocatePoint> tertiaryLastPoints = new LinkedList<>();

    public synchronized void addPoint(LocatePoint point) {
        if (point == null) return;
        String source = point.source == null ? "" : point.source;
        // Sources are matched by substring with gps checked first, so a source holding both gps
        // and nlp goes to the primary list; a null source becomes empty and lands in the tertiary
        // list.
        LinkedList<LocatePoint> points = source.contains("gps") ? primaryLastPoints
                : source.contains("nlp") ? secondaryLastPoints : tertiaryLastPoints;
        // A full list drops its oldest point before the new one is appended.
        if (points.size() == 10) points.removeFirst();
        points.addLast(point);
    }
}
