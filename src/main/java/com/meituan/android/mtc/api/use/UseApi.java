/*
 * Handles the "use" bridge event, which runs a native callback registered under a string key.
 * parseParam deserializes the JSON into an MTCEvent carrying an MTCUsePayload; dispatch then looks
 * the payload key up through ServiceLoader and calls invoke on the first UseCallback found. Each
 * failure path in dispatch reports back through failCallback with an MTCBaseFailPayload tied to
 * the caller's callbackId instead of throwing.
 */
package com.meituan.android.mtc.api.use;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class UseApi extends AbstractApi {

    public UseApi(final String eventName) {
        super(eventName);
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        return new String[]{"use"};
    }

    @Override
    public final void dispatch(@NonNull final String moduleId, @NonNull final MTCEvent<?> mtcEvent) {
        MTCUsePayload payload = (MTCUsePayload) mtcEvent.payload;
        // TextUtils.isEmpty covers both null and an empty string, so either is rejected before any
        // lookup.
        if (TextUtils.isEmpty(payload.key)) {
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, "Failed: param key is null.");
            failCallback(mtcEvent, new MTCEvent<>(moduleId, mtcEvent.callbackId, failPayload, false));
            return;
        }
        try {
            List<UseCallback> services = ServiceLoader.loadServices(UseCallback.class, payload.key, null);
            // Only the first returned service is used; a null list, an empty list or a null first
            // entry all count as not registered.
            if (services == null || services.size() == 0 || services.get(0) == null) {
                MTCLogUtils.warn("MGCCustomizeBridgeApi", payload.key + " not found from service-loader.");
                MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, String.format("Failed: use('%s') is undefined.", payload.key));
                failCallback(mtcEvent, new MTCEvent<>(moduleId, mtcEvent.callbackId, failPayload, false));
                return;
            }
            services.get(0).invoke();
        } catch (Exception e) {
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, String.format("Failed: use('%s') invoke fail by ", e.getMessage()));
            failCallback(mtcEvent, new MTCEvent<>(moduleId, mtcEvent.callbackId, failPayload, false));
        }
    }

    @Nullable
    @Override
    public final MTCEvent<MTCBasePayload> parseParam(@NonNull final String eventName, @NonNull final String paramJson) {

        try {
            return new Gson().fromJson(paramJson, new UseTypeToken().getType());
        }catch (Exception e){
            return null;
        }
    }

}
