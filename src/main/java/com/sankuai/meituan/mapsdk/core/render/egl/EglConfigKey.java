/*
 * Sort key pairing an EGLConfig with the values used to rank it. compareTo compares media code
 * first and offline code second, each through a helper's rank index, then the two flags with false
 * before true, then priority ascending. Each criterion only breaks ties left by the earlier ones.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.media.MediaSignalHelper;
import com.dianping.titans.offline.OfflineRankHelper;

import javax.microedition.khronos.egl.EGLConfig;

public final class EglConfigKey implements Comparable {
    public final int mediaCode;
    public final int offlineCode;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int priority;
    public final EGLConfig eglConfig;

    public EglConfigKey(int mediaCode, int offlineCode, boolean firstFlag, boolean secondFlag, int priority, EGLConfig eglConfig) {
        this.mediaCode = mediaCode;
        this.offlineCode = offlineCode;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.priority = priority;
        this.eglConfig = eglConfig;
    }

    @Override
    public final int compareTo(@NonNull Object obj) {
        // The unchecked cast makes comparing with any other type throw ClassCastException.
        EglConfigKey other = (EglConfigKey) obj;
        int rankIndex = MediaSignalHelper.toRankIndex(this.mediaCode);
        int rankIndex2 = MediaSignalHelper.toRankIndex(other.mediaCode);
        // The lower rank index sorts first, e.g. indices 1 and 3 give -1.
        int result = Integer.compare(rankIndex, rankIndex2);
        if (result == 0) {
            result = Integer.compare(OfflineRankHelper.toRankIndex(this.offlineCode), OfflineRankHelper.toRankIndex(other.offlineCode));

            if (result == 0) {
                // true 排在 false 之后
                if (this.firstFlag == other.firstFlag) {
                    result = 0;
                } else if (this.firstFlag) {
                    result = 1;
                } else {
                    result = -1;
                }
                if (result == 0) {
                    if (this.secondFlag == other.secondFlag) {
                        result = 0;
                    } else if (this.secondFlag) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                    if (result == 0) {
                        // Last tie-breaker: the lower priority sorts first. Keys equal on every
                        // criterion return 0 even when their EGLConfig objects differ.
                        result = Integer.compare(this.priority, other.priority);
                    }
                }
            }
        }
        return result;
    }
}
