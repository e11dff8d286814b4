package com.fenrevik.aiyum.app;

/**
 * 弹层状态回调。
 */
public interface OverlayCallback {
    void onDismiss();

    default void onCancel() {}

    /**
     * Only onDismiss and onShowFailed must be implemented. The other methods default to no-ops.
     */
    void onShowFailed(String first, String second, String third);

    default void onVisibilityChanged(boolean visible) {}
}
