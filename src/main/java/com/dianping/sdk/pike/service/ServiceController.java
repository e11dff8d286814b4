/*
 * Interface for the connection service that session code drives, covering lifecycle control, state
 * queries, listener and reconnect settings, and packet sending. LoginHandler reads isPaused to
 * decide whether to keep retrying.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeListener;
import com.dianping.sdk.pike.packet.Packet;

public interface ServiceController {

    int getState();

    void addListener(PikeListener listener);

    void removeListener(PikeListener listener);

    void setReconnectPolicy(Reconnector.ReconnectPolicy policy);

    boolean isConnected();

    boolean isPaused();

    boolean isReady();

    boolean isRunning();

    void start();

    void stop();

    void release();

    void reset();

    void onNetworkChanged();

    void send(Packet packet);
}
