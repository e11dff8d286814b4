/*
 * Callback contract for app foreground, background, reset and release events.
 */
package com.meituan.passport.interfaces;

/**
 * APP前后台等状态监听接口
 */
public interface AppStateListener {

    void onForeground();

    void onBackground();

    void onReset();

    void onRelease();

}
