/** Stand-in for the maker's risk-verification SDK: the face check's stage reports, written to android.util.Log. */
package com.meituan.android.yoda.widget.tool;

import android.util.Log;

import java.util.Map;

public final class FaceTracker {
    /** The stage a face check has reached. */
    public enum Stage {
        FACE_FIRST_RAY,
        FACE_BUTTON_CONFIRM
    }

    private FaceTracker() {
    }

    public static void trackStage(int step, Stage stage, Map<String, ?> params) {
        Log.w("yoda-face", "step=" + step + " stage=" + stage + " " + params);
    }

    public static void trackActionSeq(Object actionSeq, Object faceRay, int step) {
        Log.w("yoda-face", "step=" + step + " actions=" + actionSeq + " ray=" + faceRay);
    }

    public static void trackResult(Object which, int step, long cost) {
        Log.w("yoda-face", "step=" + step + " result=" + which + " cost=" + cost);
    }
}
