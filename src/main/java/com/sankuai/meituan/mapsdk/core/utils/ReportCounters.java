/*
 * Holds nine counters and a detail string that callers fill in, and renders them as a compact
 * tagged summary. reset and toString cooperate through the resetting flag. reset clears everything
 * once, then ignores further calls until toString has produced a non-null summary, so counts
 * survive repeated resets between summaries.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogTagProvider;

public final class ReportCounters {

    public int firstCount;

    public int secondCount;

    public int thirdCount;

    public int fourthCount;

    public int fifthCount;

    public int sixthCount;

    public int seventhCount;

    public int eighthCount;

    public int ninthCount;

    public String detail;

    /**
     * Volatile so that the value toString writes is seen by reset on another thread.
     */
    public volatile boolean resetting = false;

    public ReportCounters() {
        reset();
    }

    public final void reset() {
        if (resetting) {
            return;
        }
        resetting = true;
        firstCount = 0;
        secondCount = 0;
        thirdCount = 0;
        fourthCount = 0;
        fifthCount = 0;
        sixthCount = 0;
        seventhCount = 0;
        eighthCount = 0;
        ninthCount = 0;
        detail = null;
    }

    @Nullable
    @Override
    public final String toString() {
        try {
            // Returns null, leaving resetting unchanged, when counters three through nine are all
            // zero. firstCount and secondCount alone never produce output.
            if (thirdCount + fourthCount + fifthCount + sixthCount + seventhCount + eighthCount + ninthCount == 0) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(LogTagProvider.getTag() + "{");
            // The layout is tag{ninth(detail),first[third,...,seventh]second,eighth}, with zero
            // counters left out. For example, first=2, third=5 and second=1 give tag{2[5]1}.
            if (ninthCount != 0) {
                builder.append(ninthCount).append('(').append(detail).append(')').append(',');
            }
            if (firstCount != 0) {
                builder.append(firstCount).append('[');
            }
            if (thirdCount != 0) {
                builder.append(thirdCount).append(',');
            }
            if (fourthCount != 0) {
                builder.append(fourthCount).append(',');
            }
            if (fifthCount != 0) {
                builder.append(fifthCount).append(',');
            }
            if (sixthCount != 0) {
                builder.append(sixthCount).append(',');
            }
            if (seventhCount != 0) {
                builder.append(seventhCount).append(',');
            }
            if (secondCount != 0) {
                if (builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append(']').append(secondCount).append(',');
            }
            if (eighthCount != 0) {
                builder.append(eighthCount);
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append("}");
            final String msg = builder.toString();
            // lets the next reset() clear the counters
            resetting = false;
            return msg;
        } catch (Exception e) {
            return null;
        }
    }
}
