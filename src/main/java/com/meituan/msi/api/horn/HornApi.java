/*
 * Serves Horn configuration to MSI callers: two methods read the cached configuration for a type
 * and return it as parsed JSON or raw text, and a third subscribes the caller's event dispatcher
 * so that later changes for that type are pushed to it. Subscriptions go through the process-wide
 * HornCallbackRegistry, which keeps one TypeHornCallback per type.
 */
package com.meituan.msi.api.horn;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;

import java.util.Map;

/**
 * Horn配置的管理和监听
 */
public class HornApi implements IMsiApi {

    /**
     * Stores the cache string as a parsed JSON element when parsing succeeds; on any exception it
     * logs the failure and stores the raw string instead, so content is filled either way.
     */
    public final void parseHornContent(GetHornCacheResponse getHornCacheResponse, String horn) {
        try {
            JsonParser parser = new JsonParser();
            getHornCacheResponse.content = parser.parse(horn);
        } catch (Exception e) {
            MsiLog.e("json object parse failed. " + e.getMessage() + " , hornCache:" + horn);
            getHornCacheResponse.content = horn;
        }
    }

    @MsiApiMethod(name = "getHornCache", request = GetHornCacheParam.class, response = GetHornCacheResponse.class)
    public void getHornCacheAsync(GetHornCacheParam param, MsiContext context) {
        String type = param.type;
        if (TextUtils.isEmpty(type)) {
            // An empty or null type is rejected with code 500 and error 20001 before Horn is read.
            context.onError(500, "type参数错误", MsiErrors.fromCode(20001));
            return;
        }

        GetHornCacheResponse getHornCacheResponse = new GetHornCacheResponse();
        String horn = Horn.accessCache(type);
        parseHornContent(getHornCacheResponse, horn);

        context.onSuccess(getHornCacheResponse);
    }

    @MsiApiMethod(name = "getHornCacheSync", request = GetHornCacheParam.class, response = GetHornCacheResponse.class)
    public GetHornCacheResponse getHornCacheSync(GetHornCacheParam param, MsiContext context) {
        GetHornCacheResponse getHornCacheResponse = new GetHornCacheResponse();
        String horn = Horn.accessCache(param.type);
        parseHornContent(getHornCacheResponse, horn);

        return getHornCacheResponse;
    }

    @MsiApiMethod(name = "registerHorn", request = RegisterHornConfigParam.class)
    public void registerHornConfig(RegisterHornConfigParam param, MsiContext context) {
        String type = param.type;
        if (TextUtils.isEmpty(type)) {
            context.onError(500, "type参数错误", MsiErrors.fromCode(20001));
            return;
        }

        // params is optional, but when present it must be a Map, otherwise error 20002 is
        // reported.
        if ((param.params != null) && !(param.params instanceof Map)) {
            context.onError(500, "params存在，但是params参数类型错误", MsiErrors.fromCode(20002));
            return;
        }

        // Double-checked creation of the shared registry; the volatile field makes the published
        // instance visible to other threads.
        if (HornCallbackRegistry.instance == null) {
            synchronized (HornCallbackRegistry.class) {
                if (HornCallbackRegistry.instance == null) {
                    HornCallbackRegistry.instance = new HornCallbackRegistry();
                }
            }
        }
        HornCallbackRegistry typeCallback = HornCallbackRegistry.instance;
        Map params = (Map) param.params;

        HornCallbackRegistry.TypeHornCallback callback = typeCallback.callbacksByType.get(type);
        if (callback == null) {
            // The lookup is repeated under the registry lock so that two callers registering the
            // same type end up sharing one callback.
            synchronized (typeCallback) {
                callback = typeCallback.callbacksByType.get(type);
                if (callback == null) {
                    callback = new HornCallbackRegistry.TypeHornCallback(type);
                    typeCallback.callbacksByType.put(type, callback);
                }
            }
        }

        synchronized (callback) {
            // The map is keyed by dispatcher, so registering twice from the same dispatcher leaves
            // a single entry.
            callback.subscribers.put(context.getEventDispatcher(), Boolean.TRUE);
        }

        // Horn.register runs on every call, even when the callback for this type already existed.
        Horn.register(callback.type, callback, params);

        context.onSuccess(EmptyResponse.INSTANCE);
    }
}
