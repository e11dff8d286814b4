package com.meituan.android.common.locate.fusionlocation.bean;

import com.meituan.android.common.locate.MtLocation;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's locate SDK fusion candidate: a location offered for ranking, with its
 * kind and score. The maker's scoring tables are not available; this plain scoring makes the
 * ranking pick the most accurate and newest point: every kind and known provider scores 0, each
 * metre of accuracy radius under 1000 m and each second of age under 600 s adds one point.
 */
public final class FusionCandiPoint {

    public enum PointKind {
        NEW_POINT, SYS_CACHE, SDK_CACHE, LAST_POINTS
    }

    public static final Map<PointKind, Integer> KIND_SCORES = new EnumMap<>(PointKind.class);
    public static final Map<String, Integer> TYPE_SCORES = new HashMap<>();
    public static final Map<String, Integer> PROVIDER_SCORES = TYPE_SCORES;

    static {
        for (PointKind kind : PointKind.values()) KIND_SCORES.put(kind, 0);
        for (String type : new String[]{"gps", "mars", "network", "gears", "fused"}) TYPE_SCORES.put(type, 0);
    }

    public final MtLocation location;
    public final PointKind kind;
    public final String from;
    public final String tag;
    private int score;
    private int[] scoreDetail = new int[0];

    public FusionCandiPoint(MtLocation location, PointKind kind, String from, String tag) {
        this.location = location;
        this.kind = kind;
        this.from = from;
        this.tag = tag;
    }

    /** -404 (no score) for a missing accuracy. */
    public static int accuracyScore(String pointType, float accuracy) {
        return accuracy <= 0 ? -404 : Math.max(0, 1000 - Math.round(accuracy));
    }

    public static int ageScore(String pointType, float ageSeconds) {
        return Math.max(0, 600 - Math.round(Math.max(0, ageSeconds)));
    }

    /** Rounded to two decimals. */
    public static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /** Metres with one decimal. */
    public static String formatDistance(double distance) {
        return String.format(Locale.US, "%.1f", distance);
    }

    public PointKind getPointKind() {
        return kind;
    }

    /** The provider of the location, lower case. */
    public String getPointType() {
        String provider = location == null ? null : location.getProvider();
        return provider == null ? "" : provider.toLowerCase(Locale.US);
    }

    public String getProvider() {
        return getPointType();
    }

    public int getCoord() {
        return location == null ? -1 : location.getCoordinateType();
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreDetail() {
        return Arrays.toString(scoreDetail);
    }

    public void setScoreDetail(int[] scoreDetail) {
        this.scoreDetail = scoreDetail;
    }
}
