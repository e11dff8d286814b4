/*
 * Callback contract for service lifecycle events: start, stop, connection, text error reports, and
 * receiving auth info.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.auth.AuthInfo;

public interface PikeServiceListener {

    public void onStart();

    public void onStop();

    public void onConnected();

    public void setAuthListener(AuthInfo authInfo);

    public void onError(String errorInfo);
}
