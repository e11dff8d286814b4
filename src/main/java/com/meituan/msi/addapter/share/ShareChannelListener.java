/*
 * Receives status and channel-click reports from the share library for a listener registered by
 * IMTShare.registerCallback. onStatus turns a share status into a success or an error, but only
 * while its callback is the one recorded in IMTShare.activeThreadHash. onResultCode turns a
 * power-of-two result code into a channel number and broadcasts it, tagged with the taskId from
 * the context's inner arguments.
 */
package com.meituan.msi.addapter.share;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLog;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareStatusListener;

import java.util.Collections;

public final class ShareChannelListener implements ShareStatusListener {

    public final ApiCallback2 callback;
    public final MsiCustomContext context;

    public ShareChannelListener(ApiCallback2 callback, MsiCustomContext context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onStatus(ShareCallback.ShareStatus shareStatus) {
        // only the listener of the latest registered callback reports
        if (IMTShare.activeThreadHash != System.identityHashCode(callback)) return;

        // The mapping uses the enum ordinal, so it depends on the declaration order of
        // ShareStatus: 0 is success, 1 is failure 20001 and 2 is cancel 10017; other ordinals are
        // ignored.
        switch (shareStatus.ordinal()) {
            case 0:
                // Success goes through the registered callback with a null result, while failure
                // and cancel skip the callback and report through the context.
                callback.onSuccess(null);
                break;
            case 1:
                context.onError(500, "failed", MsiErrors.apiError(20001));
                break;
            case 2:
                context.onError(500, "cancel", MsiErrors.commonError(10017));
                break;
            default: // ignore
        }
    }

    /**
     * Has no activeThreadHash guard, so any registered listener that receives a code broadcasts
     * it. Missing inner arguments or a missing taskId end the method silently, and a non-primitive
     * taskId is logged and dropped.
     */
    @Override
    public final void onResultCode(int resultCode) {
        JsonObject jsonObject = context.getInnerArgs();
        if (jsonObject == null) return;
        JsonElement jsonElement = jsonObject.get("taskId");
        if (jsonElement == null) return;

        String taskId = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : null;

        if (taskId == null) {
            MsiLog.e("Share InnerArg error: " + jsonElement);
            return;
        }

        int channel;
        // Each power of two from 1 to 8192 maps to a channel number in sequence, except that 1024
        // gives 12 and 2048 gives 11; for example, 4 gives 3.
        switch (resultCode) {
            case 1:
                channel = 1;
                break;
            case 2:
                channel = 2;
                break;
            case 4:
                channel = 3;
                break;
            case 8:
                channel = 4;
                break;
            case 16:
                channel = 5;
                break;
            case 32:
                channel = 6;
                break;
            case 64:
                channel = 7;
                break;
            case 128:
                channel = 8;
                break;
            case 256:
                channel = 9;
                break;
            case 512:
                channel = 10;
                break;
            case 1024:
                channel = 12;
                break;
            case 2048:
                channel = 11;
                break;
            case 4096:
                channel = 13;
                break;
            case 8192:
                channel = 14;
                break;
            // An unknown code is logged but still broadcast with channel -1.
            default:
                channel = -1;
                MsiLog.e("Share Channel error: " + taskId + ", " + resultCode);
        }

        EventDispatcher dispatcher = context.getEventDispatcher();
        // The event payload holds only the channel, and taskId is attached separately as inner
        // data.
        BroadcastEvent event = new BroadcastEvent("MTShare.onClickChannel",
                Collections.singletonMap("channel", channel));
        event.setInnerData(Collections.singletonMap("taskId", taskId));
        dispatcher.dispatch(event);
    }

}
