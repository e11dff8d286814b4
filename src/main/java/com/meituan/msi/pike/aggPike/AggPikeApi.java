/*
 * Exposes the AggPike.* MSI APIs, all on the serialized thread, and forwards most of them to the
 * AggPikeManager singleton with a callback that reports the outcome to the calling MsiContext.
 * Message listening is wired here. onMessageListener keeps the first context's EventDispatcher and
 * adds this instance's forwarder to the manager's per-bizId listener set. Events the manager
 * dispatches for that bizId are then re-emitted through the dispatcher.
 */
package com.meituan.msi.pike.aggPike;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.pike.AggPikeUploadMessage;
import com.meituan.msi.pike.PikeAggJoinParams;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeUtils;

import java.util.HashSet;
import java.util.Set;

public class AggPikeApi implements IMsiApi {

    /**
     * One forwarder per API instance; since listener sets are HashSets, registering it again for
     * the same bizId adds no duplicate.
     */
    public final AggPikeEventForwarder eventForwarder = new AggPikeEventForwarder();

    /**
     * Captured on the first onMessageListener call and kept afterwards. It is volatile so the
     * forwarder reads the latest value from whichever thread dispatches.
     */
    public volatile EventDispatcher dispatcher = null;
    
    

    @MsiApiMethod(name = "AggPike.initClient", request = PikeInitParams.class, onSerializedThread = true)
    public void AggPikeInitClient(PikeInitParams param, MsiContext context) {
        // context.getContext() may be null, in which case initClient fails the callback instead of
        // creating a client.
        AggPikeManager.getInstance().initClient(param, context.getContext(), new AggPikeInitCallback(context));
    }

    @MsiApiMethod(name = "AggPike.joinClient", request = PikeAggJoinParams.class, onSerializedThread = true)
    public void aggPikeJoinClient(PikeAggJoinParams param, MsiContext context) {
        AggPikeManager.getInstance().joinClient(param, new AggPikeJoinCallback(context));
    }

    @MsiApiMethod(name = "AggPike.leaveClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void aggPikeLeaveClient(PikeBaseParams param, MsiContext context) {
        AggPikeManager.getInstance().leaveClient(param, new AggPikeLeaveCallback(context));
    }

    @MsiApiMethod(name = "AggPike.offMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void aggPikeOffMessageListener(PikeBaseParams param, MsiContext context) {
        context.onSuccess("");
    }

    @MsiApiMethod(name = "AggPike.onMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void aggPikeAddMessageListener(PikeBaseParams param, MsiContext context) {
        // Only the first dispatcher is kept; later calls from other contexts reuse it.
        if(dispatcher == null) {
            dispatcher = context.getEventDispatcher();
        }
        AggPikeManager manager = AggPikeManager.getInstance();
        String bizId = param.bizId;

        Set<PikeUtils.PikeMessageListener> collection = manager.listeners.get(bizId);

        // The bizId's set is created lazily. releaseClient removes it, after which
        // onMessageListener must be called again to receive events.
        if(collection == null) {
            collection = new HashSet<>();
            manager.listeners.put(bizId, collection);
        }

        collection.add(eventForwarder);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "AggPike.releaseClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void aggPikeReleaseClient(PikeBaseParams param, MsiContext context) {
        AggPikeManager.getInstance().releaseClient(param, new AggPikeReleaseCallback(context));
    }

    @MsiApiMethod(name = "AggPike.sendMessage", request = AggPikeUploadMessage.class, onSerializedThread = true)
    public void aggPikeSendMessage(AggPikeUploadMessage param, MsiContext context) {
        AggPikeManager.getInstance().sendMessage(param, new AggPikeSendCallback(context));
    }

    private class AggPikeEventForwarder implements PikeUtils.PikeMessageListener {

        @Override
        public void onMessage(@NonNull String event, @NonNull Object data) {
            // Events arriving before any onMessageListener call find no dispatcher and are
            // dropped.
            if(dispatcher != null) {
                dispatcher.dispatchEvent(event, data);
            }
        }
    }
}
