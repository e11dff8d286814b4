/*
 * Exposes global tunnel-state calls to MSI and sends tunnel events back through an event
 * dispatcher. Adding a listener stores the caller's dispatcher the first time and registers this
 * instance's messageListener with the GlobalTunnelManager singleton under the request's bizId. The
 * manager passes each bizId's listener set to PikeUtils.dispatchToListeners, and messageListener
 * forwards the event name and payload through the stored dispatcher. Releasing drops the bizId's
 * registrations in the manager, and getTunnelState is answered by the manager directly.
 */
package com.meituan.msi.pike.globalPike;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeTunnelResponse;
import com.meituan.msi.pike.PikeUtils;

public class GlobalPikeApi implements IMsiApi{

    /**
     * Taken from the first context that adds a listener and kept afterwards; volatile so a write
     * on the serialized thread is visible to whatever thread later runs messageListener.
     */
    public volatile EventDispatcher dispatcher = null;

    @MsiApiMethod(name = "GlobalPike.addTunnelStateListener", request = PikeBaseParams.class,
            onSerializedThread = true)
    public void addTunnelStateListener(PikeBaseParams param, MsiContext context){
        if(dispatcher == null) {
            dispatcher = context.getEventDispatcher();
        }
        GlobalTunnelManager.getInstance().registerListener(param, messageListener);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "GlobalPike.removeTunnelStateListener", request = PikeBaseParams.class,
            onSerializedThread = true)
    public void removeTunnelStateListener(PikeBaseParams param, MsiContext context){
        // 监听器不在此处移除
        context.onSuccess("");
    }

    @MsiApiMethod(name = "GlobalPike.releaseTunnelStateListener", request = PikeBaseParams.class,
            onSerializedThread = true)
    public void releaseTunnelStateListener(PikeBaseParams param, MsiContext context){
        GlobalTunnelManager.getInstance().release(param);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "GlobalPike.getTunnelState", request = PikeBaseParams.class, response = PikeTunnelResponse.class)
    public void getTunnelState(PikeBaseParams param, MsiContext context){
        GlobalTunnelManager.getInstance().getState(param, context);
    }

    /**
     * One listener object per GlobalPikeApi is registered for every bizId, so a bizId's HashSet
     * holds it at most once, and events from every bizId leave through the same dispatcher; with
     * no dispatcher yet, events are dropped.
     */
    public final PikeUtils.PikeMessageListener messageListener = new PikeUtils.PikeMessageListener() {
        @Override
        public final void onMessage(@NonNull String eventName, @NonNull Object respone) {
            if (dispatcher != null) {
                // 触发事件分发
                dispatcher.dispatchEvent(eventName, respone);
            }
        }
    };

}
