/**
 * Stand-in for the maker's Pike tunnel service: runs a PikeTunnel, which has no Pike server to
 * connect to, so the service runs and keeps its listeners but never connects and drops packets.
 * Subclasses give the server addresses the tunnel would use.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.sdk.pike.PikeListener;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.Packet;

import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import dianping.com.nvlinker.NVLinker;

public abstract class PikeTunnelHolder implements ServiceController {
    public final Context context;
    public final String tag;
    public final PikeTunnel tunnel = new PikeTunnel();
    /** Heart beats that got no answer in a row. */
    public final AtomicInteger heartBeatMisses = new AtomicInteger();
    public final CopyOnWriteArrayList<PikeListener> listeners = new CopyOnWriteArrayList<>();
    public volatile Reconnector.ReconnectPolicy policy;
    public volatile boolean running;
    public volatile boolean paused;

    public PikeTunnelHolder(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        tunnel.heartBeatCallback = new HeartBeatListener(this, tag);
        NVLinker.registerBackgroundStateListener(new BackgroundStateListener(this, tag));
    }

    /** The server addresses, or null when the tunnel is closed. */
    public abstract List<SocketAddress> getAddresses();

    /** Fetches the server addresses again. */
    public void reload() {
    }

    public void onEnvChanged() {
    }

    /** Foreground runs the tunnel, background pauses it. */
    public void applyMode(boolean foreground, boolean fromHeartBeat) {
        paused = !foreground;
        PikeLog.info(tag, "apply mode foreground: " + foreground + ", heart beat: " + fromHeartBeat);
    }

    @Override
    public int getState() {
        return running ? 1 : 0;
    }

    @Override
    public void addListener(PikeListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(PikeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setReconnectPolicy(Reconnector.ReconnectPolicy policy) {
        this.policy = policy;
    }

    @Override
    public boolean isConnected() {
        return tunnel.isConnected();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isReady() {
        return tunnel.isReady();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        running = true;
        tunnel.start();
        PikeLog.info(tag, "started: no pike server to connect to, addresses: " + getAddresses());
    }

    @Override
    public void stop() {
        running = false;
        tunnel.close();
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    @Override
    public void reset() {
        stop();
    }

    @Override
    public void onNetworkChanged() {
        if (running) reload();
    }

    @Override
    public void send(Packet packet) {
        PikeLog.warn(tag, "packet dropped, not connected: " + packet);
    }
}
