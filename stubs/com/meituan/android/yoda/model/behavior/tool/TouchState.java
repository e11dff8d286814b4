/** Stand-in for the maker's risk-verification SDK: the touch recorder's state for the gesture in progress. */
package com.meituan.android.yoda.model.behavior.tool;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public final class TouchState {
    public static GestureRecorder recorder;
    /** The gesture's sampled events, turned into touch entries when it ends as a swipe. */
    public static final ArrayList<MotionEvent> events = new ArrayList<>();
    /** The view that took the gesture's down event, if any. */
    public static View touchTarget;
    public static long lastSampleTime;
    public static final Random random = new Random();

    private TouchState() {
    }
}
