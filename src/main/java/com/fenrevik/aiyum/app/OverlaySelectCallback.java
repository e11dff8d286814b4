/*
 * Callback for an overlay's option list: onOptionSelected gives the clicked index and label, and
 * onDismiss signals closing.
 */
package com.fenrevik.aiyum.app;

/**
 * 弹层选项回调。
 */
public interface OverlaySelectCallback {
    void onDismiss();

    /**
     * 选项被点击时回调，传入位置与选项文本。
     */
    void onOptionSelected(int index, String label);
}
