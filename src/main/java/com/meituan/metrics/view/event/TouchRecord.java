/*
 * Mutable record of one touch: where the finger went down, its last move position and whether it
 * moved, printed by toString under the keys shown.
 */
package com.meituan.metrics.view.event;

import androidx.annotation.NonNull;

public final class TouchRecord {

    /**
     * 按下的位置
     */
    public float downX;
    public float downY;

    /**
     * 滑动最后的位置
     */
    public float moveX;
    public float moveY;

    public boolean moved;

    @NonNull
    @Override
    public final String toString() {
        return "TouchRecord{" +
                "mDownX:" + downX +
                ", mDownY:" + downY +
                ", mMoveX:" + moveX +
                ", mMoveY:" + moveY +
                ", hashMove:" + moved;
    }
}
