/*
 * Holds one Pike client per bizId and the MSI message listeners per bizId, in a lazily created
 * singleton. createClient builds a client from the init params and the caller's Activity and
 * attaches a PikeClientMessageListener that routes incoming batches to the bizId's listeners.
 * start, stop, sendMessage, bindTag and unbindTag look up the client by bizId and report an error
 * when it is missing. release stops and removes the client, sends a "pike_client_release" event to
 * the bizId's listeners, and then drops them. All state sits in plain HashMaps.
 */
package com.meituan.msi.pike.pike;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.BindTagTask;
import com.dianping.sdk.pike.PikeBaseClient;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.message.PikeMessage;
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

public final class PikeClientRegistry {

    /**
     * Volatile together with the double check in getInstance, so the lazily created registry is
     * published fully built.
     */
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
     * Pairs a client with the aliases accepted for it; createClient fills it with the creating
     * alias and checks later init requests for the same bizId against it.
     */
    public static final class ClientEntry{
        public PikeClient client;
        public HashSet<String> aliases = new HashSet<>();
        public ClientEntry(@NonNull PikeClient client, @NonNull String alias) {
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
        // A repeat init for a bizId with a live client succeeds only for a registered alias, e.g.
        // a client made with alias "a": "a" succeeds, "b" gets error 500, code 10001 and a message
        // naming the existing aliases; the Activity is not consulted on this path.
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

        // The Activity is needed only to build a new client, so this check comes after the
        // existing-client path.
        if(activity == null) {
            context.onError(500, "context is null", new MsiErrors(1, 19998));
            return;
        }

        final PikeConfig.Builder builder = new PikeConfig.Builder();
        String bizId = params.bizId;
        // A null bizId or alias leaves the builder's own default in place.
        if(bizId != null) {
            builder.bzId = bizId;
        }
        String alias = params.alias;
        if(alias != null) {
            builder.alias = alias;
        }
        builder.extraInfo = PikeUtils.toStringMap(params.extra);
        final PikeClient client = PikeClient.newClient(activity, builder.build());
        PikeUtils.logMessage(PikeApi.MODULE_NAME, params.display());
        // When an entry exists but has a null client or no aliases, this put replaces it with the
        // new client.
        clients.put(params.bizId, new ClientEntry(client, params.alias));
        client.messageHandler = new PikeClientMessageListener(this, params);
        context.onSuccess("");
    }


    void release(PikeBaseParams param, MsiContext context) {
        // Removing first means a repeated release finds no entry, logs that, and still answers
        // success.
        ClientEntry entry = clients.remove(param.bizId);
        if(entry != null && entry.client != null) {
            final PikeBaseClient client = entry.client;
            client.stop();
            PikeUtils.logMessage(PikeApi.MODULE_NAME, "stop pike client bizId is " + param.bizId);
        } else {
            PikeUtils.logMessage(PikeApi.MODULE_NAME, "client is empty,bizId is " + param.bizId);
        }
        // Listeners receive the release event before their set is removed; with no client the
        // event and the removal still happen.
        PikeUtils.dispatchToListeners("pike_client_release",
                param.bizId, listeners, param, false);
        listeners.remove(param.bizId);
        context.onSuccess("");
    }

    void start(PikeBaseParams param, MsiContext context) {
        ClientEntry entry = clients.get(param.bizId);
        if(entry == null || entry.client == null) {
            // Each operation reports a missing client with its own MsiErrors pair: start (2,
            // 20001), stop (1, 10001), sendMessage (2, 20004), bindTag (2, 20003), unbindTag (1,
            // 10001).
            context.onError(500, "start, init client first", new MsiErrors(2, 20001));
            return;
        }
        final PikeBaseClient client = entry.client;
        client.start();
        context.onSuccess("");
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "start pike client bizId is " + param.bizId);
    }

    void stop(PikeBaseParams param, MsiContext context) {
        ClientEntry entry = clients.get(param.bizId);
        if(entry == null || entry.client == null) {
            context.onError(500, "stop, init client first", new MsiErrors(1, 10001));
            return;
        }
        final PikeBaseClient client = entry.client;
        client.stop();
        context.onSuccess("");
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "stop client bizId = " + param.bizId);
    }

    void sendMessage(PikeUploadMessage param, MsiContext context) {
        // The same callback answers the missing-client error directly and, wrapped in a
        // PikeListenerAdapter, the outcome of the send.
        SendMessageCallback callback = new SendMessageCallback(context);
        ClientEntry entry = clients.get(param.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(2, 20004));
            return;
        }

        PikeMessage pikeMessage = new PikeMessage();
        pikeMessage.alias = param.alias;
        // String.getBytes() encodes with the platform default charset; a null content throws a
        // NullPointerException here before anything is sent.
        pikeMessage.data = param.content.getBytes();
        entry.client.sendMessage(pikeMessage, new PikeListenerAdapter(callback));
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "pike sendMessage bizId is " + param.bizId + "alias is" + param.alias);
    }

    void bindTag(PikeTagParam params, MsiContext context) {
        PikeCallback callback = new BindTagCallback(context);
        ClientEntry entry = clients.get(params.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(2, 20003));
            return;
        }
        PikeBaseClient pikeContext = entry.client;
        PikeListenerAdapter listener = new PikeListenerAdapter(callback);
        // The tag is checked only after checkAvailable returns true; a null or empty tag is
        // reported through notifyError with code -22, otherwise a BindTagTask built with true is
        // run.
        if(pikeContext.checkAvailable(listener)) {
            if(StringUtils.isEmpty(params.tag)) {
                pikeContext.notifyError(listener,
                        -22,
                        "bind tag is null.");
            } else {
                BindTagTask task = new BindTagTask(pikeContext,
                        params.tag,
                        true,
                        listener);
                pikeContext.runTask(task, listener);
            }

        }
        // Logged on every path past the missing-client check, whether or not a task was started.
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "bindTag bizId = " + params.bizId + " tag= " + params.tag);
    }

    void unbindTag(PikeTagParam param, MsiContext context) {
        PikeCallback callback = new UnbindTagCallback(context);
        ClientEntry entry = clients.get(param.bizId);

        if(entry == null || entry.client == null) {
            callback.onFailed("init client first", new MsiErrors(1, 10001));
            return;
        }

        PikeBaseClient pikeContext = entry.client;
        PikeListenerAdapter listener = new PikeListenerAdapter(callback);
        // Same flow as bindTag, except the BindTagTask is built with false; an empty tag is again
        // reported with code -22.
        if(pikeContext.checkAvailable(listener)) {
            if(StringUtils.isEmpty(param.tag)) {
                pikeContext.notifyError(listener,
                        -22,
                        "unbind tag is null.");
            } else {
                BindTagTask task = new BindTagTask(pikeContext,
                        param.tag,
                        false,
                        listener);
                pikeContext.runTask(task, listener);
            }

        }
        PikeUtils.logMessage(PikeApi.MODULE_NAME, "unbindTag bizId = " + param.bizId + " tag= " + param.tag);
    }

    /**
     * 注册响应的业务监听器
     */
    void registerListener(PikeBaseParams param, PikeUtils.PikeMessageListener listener) {
        // The set is created on first registration whether or not a client exists yet, so
        // listeners can be registered before createClient.
        Set<PikeUtils.PikeMessageListener> temp = listeners.get(param.bizId);
        if(temp == null) {
            temp = new HashSet<>();
            listeners.put(param.bizId, temp);
        }
        temp.add(listener);
    }

}
