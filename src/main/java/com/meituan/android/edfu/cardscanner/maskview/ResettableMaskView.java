/*
 * A MaskView that adds one method, reset().
 */
package com.meituan.android.edfu.cardscanner.maskview;

public interface ResettableMaskView extends MaskView {
    void reset();
}
