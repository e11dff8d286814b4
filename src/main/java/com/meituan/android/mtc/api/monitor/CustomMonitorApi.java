/*
 * Handles the two canvas event names in one way. The raw parameter string is wrapped, tagged with
 * the api name, in a payload, and that same event is reported back as success. The call is then
 * logged at warn level.
 */
package com.meituan.android.mtc.api.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.log.MTCLogUtils;

public final class CustomMonitorApi extends AbstractApi {

    public CustomMonitorApi(String apiName) {
        super(apiName);
    }

    @Override
    public final void dispatch(@NonNull String eventName, @NonNull MTCEvent<?> parsedEvent) {
        // The parsed event is passed as both the original and the result, so the caller receives
        // its own payload back.
        succeedCallback(parsedEvent, parsedEvent);
        MTCLogUtils.warn("MTCCustomMonitorApi", eventName + " onInvoke success");
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        return new String[]{"onMTCanvasEvent", "offMTCanvasEvent"};
    }

    @Nullable
    @Override
    public final MTCEvent parseParam(@NonNull String eventName, @NonNull String rawParam) {
        MTCOnMTCanvasPayload payload = new MTCOnMTCanvasPayload(apiName, rawParam);
        // parseParam never returns null here. The callback id is fixed at -1 and the event is
        // marked successful from the start.
        return new MTCEvent<>(eventName, -1, payload, true);
    }
}
