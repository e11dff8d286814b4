/*
 * Callback type whose single method takes no arguments and returns nothing.
 */
package com.meituan.android.common.weaver.interfaces.blank;

public interface BlankPageListener {

    void onBlankPage();
}
