/*
 * View listener that also receives a retry request.
 */
package com.meituan.passport;

public interface LoginActionListener extends ViewListener {
    void onRetry();
}
