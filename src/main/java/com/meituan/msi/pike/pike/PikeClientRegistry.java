package com.meituan.msi.pike.pike;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dianping.nvtunnelkit.utils.e_2;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.c_2;
import com.dianping.sdk.pike.i;
import com.dianping.sdk.pike.message.g;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeCallback;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeListenerAdapter;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one pike client per bizId, plus the business listeners that receive its messages and
 * release events.
 */
public final class PikeClientRegistry {

    public static volatile PikeClientRegistry instance;
    private PikeClientRegistry(){}

    public static PikeClientRegistry getInstance() {
        if(instance == null) {
            synchronized (PikeClientRegistry.class) {
                if(instance == null) {
                    instance = new PikeClientRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * aliases starts with the alias given at creation. createClient accepts a repeat init only if
     * its alias is in this set.
     */
    public static final class ClientEntry{
        public i client;
        public HashSet<String> aliases = new HashSet<>();
        public ClientEntry(@NonNull i client, @NonNull String alias) {
            this.client = client;
            this.aliases.add(alias);
        }

    }

    /**
     * <bizId,pikeClient>
     */
    public final HashMap<String, ClientEntry> clients = new HashMap<>();

    public final HashMap<String, Set<PikeUtils.PikeMessageListener>> listeners = new HashMap<>();

    /**
     * 创建pike客户端
     */
    void createClient(PikeInitParams params, MsiContext context) {
        Activity activity = context.getActivity();
        ClientEntry entry =  clients.get(params.bizId);
        // An existing client is answered before the activity check, so a repeat init succeeds even
        // without an activity.
        if(entry != null && entry.client != null && !entry.aliases.isEmpty()) {
            // client已经存在时，只接受已登记的alias
            String sameAls = params.alias;
            if(entry.aliases.contains(sameAls)) {
                // 同key直接返回成功
                context.onSuccess("");
            } else {
                // 不存在则返回错误
                context.onError(500,
                        PikeUtils.buildExistingClientMessage(params.bizId, entry.aliases),
                        new MsiErrors(1, 10001));
            }
            return;
        }

        if(activity == null) {
            context.onError(500, "context is null", new MsiErrors(1, 19998));
            return;
        }

        final PikeConfig.a builder = new PikeConfig.a();
        String bizId = params.bizId;
        if(bizId != null) {
            // A null bizId or alias leaves the builder's own value. The entry is still stored
            // under that key, since HashMap accepts a null key.
            builder.a = bizId;
        }
        String alias = params.alias;
        if(alias != null) {
            builder.b = alias;
        }
        builder.c = PikeUtils.toStringMap(params.extra);
        final i client = i.s(activity, builder.a());
        PikeUtils.logMessage(PikeApi.MODULE_NAME, params.display());
        // The entry is stored before the message listener is set on the client, and both happen
        // before success is returned.
        clients.put(params.bizId, new ClientEntry(client, params.alias));
        client.s = new PikeClientMessageListener(this, params);
        context.onSuccess("");
    }


    void release(PikeBaseParams param, MsiContext context) {
        // Removed first, so a later createClient for this bizId builds a new client instead of
        // reusing this one.
        ClientEntry entry = clients.remove(param.bizId);
        if(entry != null && entry.client != null) {
            final c_2 client = entry.client;
            // This is the same call stop uses.
            client.p();
            PikeUtils.logMessage(PikeApi.MODULE_NAME, "stop pike client bizId is " + param.bizId);
        } else {
            PikeUtils.logMessage(PikeApi.MODULE_NAME, "client is empty,bizId is " + param.bizId);
        }
        // Listeners hear the release before they are removed. This step runs, and the call
        // succeeds, even when no client existed.
        PikeUtils.dispatchToListeners("pike_client_release",
                param.bizId, listeners, param, false);
        listeners.remove(param.bizId);
        context.onSuccess("");
    }

    void start(PikeBaseParams param, MsiContext context) {
        ClientEntry entry = clients.get(param.bizId);
        if(entry == null || entry.client == null) {
            // A missing client fails with 20001 here, 10001 in stop and unbindTag, 20004 in
            // sendMessage and 20003 in bindTag.
            context.onError(500, "start, init client first", new MsiErrors(2, 20001));
            return;
        }
        final c_2 client = entry.client;
        client.o();
        context.onSuccess("");
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "start pike client bizId is " + param.bizId);
    }

    void stop(PikeBaseParams param, MsiContext context) {
        ClientEntry entry = clients.get(param.bizId);
        if(entry == null || entry.client == null) {
            context.onError(500, "stop, init client first", new MsiErrors(1, 10001));
            return;
        }
        final c_2 client = entry.client;
        client.p();
        context.onSuccess("");
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "stop client bizId = " + param.bizId);
    }

    void sendMessage(PikeUploadMessage param, MsiContext context) {
        SendMessageCallback callback = new SendMessageCallback(context);
        ClientEntry entry = clients.get(param.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(2, 20004));
            return;
        }

        g pikeMessage = new g();
        pikeMessage.c = param.alias;
        // content must be non-null, and the bytes use the platform default charset. The result
        // reaches the caller through the adapter, not from this method.
        pikeMessage.d = param.content.getBytes();
        entry.client.u(pikeMessage, new PikeListenerAdapter(callback));
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "pike sendMessage bizId is " + param.bizId + "alias is" + param.alias);
    }

    void bindTag(PikeTagParam params, MsiContext context) {
        PikeCallback callback = new BindTagCallback(context);
        ClientEntry entry = clients.get(params.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(2, 20003));
            return;
        }
        c_2 pikeContext = entry.client;
        PikeListenerAdapter listener = new PikeListenerAdapter(callback);
        // When k returns false, no task is queued here.
        if(pikeContext.k(listener)) {
            if(e_2.a(params.tag)) {
                pikeContext.i(listener,
                        -22,
                        "bind tag is null.");
            } else {
                // true makes this a bind task; unbindTag builds the same task with false.
                com.dianping.sdk.pike.e_2 task = new com.dianping.sdk.pike.e_2(pikeContext,
                        params.tag,
                        true,
                        listener);
                pikeContext.j(task, listener);
            }

        }
        // Logged whether or not a task was queued.
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "bindTag bizId = " + params.bizId + " tag= " + params.tag);
    }

    void unbindTag(PikeTagParam param, MsiContext context) {
        PikeCallback callback = new UnbindTagCallback(context);
        ClientEntry entry = clients.get(param.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(1, 10001));
            return;
        }

        c_2 pikeContext = entry.client;
        PikeListenerAdapter listener = new PikeListenerAdapter(callback);
        if(pikeContext.k(listener)) {
            if(e_2.a(param.tag)) {
                pikeContext.i(listener,
                        -22,
                        "unbind tag is null.");
            } else {
                com.dianping.sdk.pike.e_2 task = new com.dianping.sdk.pike.e_2(pikeContext,
                        param.tag,
                        false,
                        listener);
                pikeContext.j(task, listener);
            }

        }
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "unbindTag bizId = " + param.bizId + " tag= " + param.tag);
    }

    /**
     * 注册响应的业务监听器
     */
    void registerListener(PikeBaseParams param, PikeUtils.PikeMessageListener listener) {
        Set<PikeUtils.PikeMessageListener> temp = listeners.get(param.bizId);
        if(temp == null) {
            temp = new HashSet<>();
            listeners.put(param.bizId, temp);
        }
        temp.add(listener);
    }

}
