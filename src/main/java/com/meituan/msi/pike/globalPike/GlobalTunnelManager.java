/*
 * Keeps, per bizId, a set of message listeners and one TunnelStateListener, and turns connect and
 * disconnect callbacks into "pike_tunnel_<bizId>" events for that set. registerListener has to run
 * first for a bizId, because it creates the state listener that produces those events. release
 * removes the state listener, sends a "global_pike_release" event to the bizId's listeners and
 * then drops them. getState reads readiness on demand through q rather than from anything stored
 * here.
 */
package com.meituan.msi.pike.globalPike;

import com.dianping.sdk.pike.PikeListener;
import com.dianping.sdk.pike.q;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeTunnelResponse;
import com.meituan.msi.pike.PikeUtils;
import com.meituan.msi.pike.aggPike.AggPikeManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 维护所有pike客户端的连接状态
 */
public final class GlobalTunnelManager {

    private GlobalTunnelManager() {

    }

    public static volatile GlobalTunnelManager instance;

    public final HashMap<String, PikeListener> tunnelStates = new HashMap<>();

    public final HashMap<String, Set<PikeUtils.PikeMessageListener>> bizListeners = new HashMap<>();

    /**
     * Builds both the payload and the event name from bizId, e.g. bizId "chat" yields event
     * "pike_tunnel_chat" carrying isReady true or false.
     */
    public static void notifyTunnelState(GlobalTunnelManager manager, String bizId, boolean isReady) {
        final PikeTunnelResponse response = new PikeTunnelResponse();
        response.isReady = isReady;
        // 通知连接事件
        PikeUtils.dispatchToListeners("pike_tunnel_" + bizId, bizId, manager.bizListeners, response, true);
    }

    public static GlobalTunnelManager getInstance() {
        if (instance == null) {
            synchronized (AggPikeManager.class) {
                if (instance == null) {
                    instance = new GlobalTunnelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册业务监听器，首次注册时为该bizId添加通道状态监听
     */
    void registerListener(PikeBaseParams param, PikeUtils.PikeMessageListener listener) {
        // The set is created on first use, so registering the same listener object again for a
        // bizId adds nothing.
        Set<PikeUtils.PikeMessageListener> temp = bizListeners.get(param.bizId);
        if (temp == null) {
            temp = new HashSet<>();
            bizListeners.put(param.bizId, temp);
        }
        temp.add(listener);
        // Only the first registration for a bizId creates a TunnelStateListener; keeping it in
        // tunnelStates lets release later remove exactly the same object from q.tunnelListeners.
        if (tunnelStates.get(param.bizId) == null) {
            TunnelStateListener stateListener = new TunnelStateListener(this, param);
            tunnelStates.put(param.bizId, stateListener);
            q.tunnelListeners.put(param.bizId, stateListener);
        }
    }

    void release(PikeBaseParams param) {
        PikeListener stateListener = tunnelStates.get(param.bizId);
        if (stateListener != null) {
            q.tunnelListeners.remove(param.bizId, stateListener);
            tunnelStates.remove(param.bizId);
        }
        // The release event goes out before the set is removed, so listeners still receive it; a
        // bizId without a state listener still gets the event and the cleanup.
        PikeUtils.dispatchToListeners("global_pike_release", param.bizId, bizListeners, param, false);
        bizListeners.remove(param.bizId);
    }

    void getState(PikeBaseParams param, MsiContext context) {
        try {
            PikeTunnelResponse response = new PikeTunnelResponse();
            response.isReady = q.isTunnelReady(param.bizId);
            context.onSuccess(response);
        } catch (Exception e) {
            context.onError(500, e.getMessage(), MsiErrors.fromCode(20001));
        }
    }
}
