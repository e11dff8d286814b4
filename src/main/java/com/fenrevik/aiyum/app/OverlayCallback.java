package com.fenrevik.aiyum.app;

/**
 * 弹层状态回调。
 */
public interface OverlayCallback {
    void onOpen();

    default void onCancel() {}

    /**
     * Only onOpen and onResult must be implemented. The other methods default to no-ops.
     */
    void onResult(String first, String second, String third);

    default void onVisibilityChanged(boolean visible) {}
}
