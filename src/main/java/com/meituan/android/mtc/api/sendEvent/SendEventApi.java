/*
 * Handles the "sendEvent" bridge event: parseParam turns the JSON parameter into an MTCEvent whose
 * payload is an MTCSendEventPayload, using a TypeToken so Gson keeps the generic payload type, and
 * dispatch reads that payload back by casting.
 */
package com.meituan.android.mtc.api.sendEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public final class SendEventApi extends AbstractApi {

    public SendEventApi(final String eventName) {
        super(eventName);
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        return new String[]{"sendEvent"};
    }

    @Nullable
    @Override
    public final MTCEvent<MTCBasePayload> parseParam(@NonNull final String eventName, @NonNull final String paramJson) {
        // Any parse failure, including malformed JSON, yields null instead of an exception.
        try {
            return new Gson().fromJson(paramJson, new SendEventTypeToken().getType());
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public final void dispatch(@NonNull final String moduleId, @NonNull final MTCEvent<?> mtcEvent) {
        MTCSendEventPayload mtcSendEventPayload = (MTCSendEventPayload) mtcEvent.payload;
    }
}
