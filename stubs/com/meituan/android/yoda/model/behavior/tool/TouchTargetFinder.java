/** Stand-in for the maker's risk-verification SDK: reads which child of a view group holds the current gesture (ViewGroup's first touch target). */
package com.meituan.android.yoda.model.behavior.tool;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public final class TouchTargetFinder {
    public static Field firstTouchTargetField;
    public static Field childField;

    private TouchTargetFinder() {
    }

    public static View findTouchTarget(ViewGroup group) {
        try {
            Object target = firstTouchTargetField.get(group);
            return target == null ? null : (View) childField.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
