/*
 * Receives message batches from the Pike client created for one bizId and copies each non-null
 * message's bizId, messageId and payload into a single PikeMessageResponse. That response goes to
 * the registry's listeners for the init bizId as event "pike_client_<bizId>". Any throwable during
 * conversion or dispatch is caught and logged, so nothing propagates back to the caller of
 * onMessageReceived.
 */
package com.meituan.msi.pike.pike;

import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeMessageResponse;
import com.meituan.msi.pike.PikeUtils;

import java.nio.charset.Charset;
import java.util.List;

public final class PikeClientMessageListener implements PikeMessageListener {

    public final PikeInitParams params;
    public final PikeClientRegistry registry;
    @Override
    public final void onMessageReceived(List<PikeMessage> list) {
        try {
            // A null or empty batch is logged and produces no event.
            if (list == null || list.isEmpty()) {
                PikeUtils.logMessage(PikeApi.MODULE_NAME, "收到pike消息，但是message为空");
                return;
            }
            PikeMessageResponse response = new PikeMessageResponse();
            for (PikeMessage message2 : list) {
                if (message2 == null) {
                    continue;
                }
                PikeMessageResponse.Message message = new PikeMessageResponse.Message();
                message.bizId = message2.bizId;
                message.messageId = message2.messageId;
                // Payload bytes are decoded with the platform default charset.
                message.content = new String(message2.payload, Charset.defaultCharset());
                response.messageList.add(message);
            }

            // The event name comes from the init bizId, not from each message's own bizId, e.g.
            // init bizId "chat" sends the whole batch as "pike_client_chat".
            PikeUtils.dispatchToListeners("pike_client_" + params.bizId, params.bizId, registry.listeners, response, true);
        } catch (Throwable throwable) {
            PikeUtils.logMessage(PikeApi.MODULE_NAME, "get pike message exception" + throwable.getMessage());
        }
    }

    public PikeClientMessageListener(PikeClientRegistry registry, PikeInitParams params) {
        this.registry = registry;
        this.params = params;
    }
}
