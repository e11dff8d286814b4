/*
 * Exposes Pike client calls to MSI; each lifecycle, send and tag method hands the request and
 * context to the PikeClientRegistry singleton, which answers on the context. onMessageListener
 * stores the first event dispatcher it sees and registers messageListener under the bizId, so
 * batches later received by that bizId's client go back out through the dispatcher. initClient
 * must run for a bizId before start, stop, sendMessage, bindTag or unbindTag, since the registry
 * reports an error when no client exists. offMessageListener only acknowledges and removes
 * nothing.
 */
package com.meituan.msi.pike.pike;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;

public class PikeApi implements IMsiApi{

    /**
     * Tag passed to PikeUtils.logMessage by this class, by the registry and by the client message
     * listener.
     */
    static final String MODULE_NAME = "Pike";

    /**
     * Captured by the first onMessageListener call; until then messageListener drops every event.
     */
    public EventDispatcher dispatcher = null;

    /**
     * Succeeds at once when the bizId already has a client with the same alias; answers an error
     * for a different alias or when the context has no Activity.
     */
    @MsiApiMethod(name = "Pike.initClient", request = PikeInitParams.class, onSerializedThread = true)
    public void pikeInitClient(PikeInitParams param, MsiContext context) {
        PikeClientRegistry.getInstance().createClient(param, context);
    }

    @MsiApiMethod(name = "Pike.releaseClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void pikeReleaseClient(PikeBaseParams param, MsiContext context) {
        PikeClientRegistry.getInstance().release(param, context);
    }

    @MsiApiMethod(name = "Pike.startClient", request = PikeBaseParams.class,onSerializedThread = true)
    public void startClient(PikeBaseParams param, MsiContext context) {
        PikeClientRegistry.getInstance().start(param, context);
    }

    @MsiApiMethod(name = "Pike.stopClient", request = PikeBaseParams.class,onSerializedThread = true)
    public void stopClient(PikeBaseParams param, MsiContext context) {
        PikeClientRegistry.getInstance().stop(param, context);
    }

    @MsiApiMethod(name = "Pike.sendMessage", request = PikeUploadMessage.class,onSerializedThread = true)
    public void sendMessage(PikeUploadMessage param, MsiContext context) {
       PikeClientRegistry.getInstance().sendMessage(param, context);
    }

    @MsiApiMethod(name = "Pike.bindTag", request = PikeTagParam.class,onSerializedThread = true)
    public void bindTag(PikeTagParam param, MsiContext context) {
        PikeClientRegistry.getInstance().bindTag(param, context);
    }

    @MsiApiMethod(name = "Pike.unbindTag", request = PikeTagParam.class,onSerializedThread = true)
    public void unbindTag(PikeTagParam param, MsiContext context) {
        PikeClientRegistry.getInstance().unbindTag(param, context);
    }

    @MsiApiMethod(name = "Pike.onMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void onMessageListener(PikeBaseParams param, MsiContext context) {
        // Only the first context's dispatcher is kept, so events for bizIds registered later by
        // other callers still go through it.
        if(dispatcher == null) {
            dispatcher = context.getEventDispatcher();
        }
        PikeClientRegistry.getInstance().registerListener(param, messageListener);
        context.onSuccess("");
        // Logged after the success answer, so a logging failure cannot hold back the reply.
        PikeUtils.logMessage(MODULE_NAME, "onMessageListener bizId=" + param.bizId);
    }

    @MsiApiMethod(name = "Pike.offMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void offMessageListener(PikeBaseParams param, MsiContext context) {
        context.onSuccess("");
    }

    /**
     * A single listener object per PikeApi, so registering it again for the same bizId leaves that
     * bizId's set unchanged.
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
