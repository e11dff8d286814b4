/*
 * Holds at most one aggregate Pike client per bizId and drives it for AggPikeApi. initClient must
 * run for a bizId before joinClient, leaveClient or sendMessage can work; those look the client up
 * by bizId and fail with "init agg client first" when no holder exists. releaseClient stops the
 * client, removes its holder, notifies that bizId's listeners and then detaches them. It reports
 * success even when no client existed. The listeners map is shared with AggPikeApi, which fills
 * it.
 */
package com.meituan.msi.pike.aggPike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.agg.PikeAggClient;
import com.dianping.sdk.pike.agg.PikeAggConfig;
import com.dianping.sdk.pike.agg.PikeAggSendMessage;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.pike.AggPikeUploadMessage;
import com.meituan.msi.pike.PikeAggJoinParams;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeCallback;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeListenerAdapter;
import com.meituan.msi.pike.PikeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AggPikeManager {
    // 单例模式
    public volatile static AggPikeManager instance;

    /**
     * Keyed by bizId; initClient adds a holder, and only releaseClient removes it.
     */
    public final HashMap<String, AggPikeClientHolder> clientHolders;

    /**
     * Keyed by bizId; filled by AggPikeApi's onMessageListener and cleared for a bizId by
     * releaseClient.
     */
    public final HashMap<String, Set<PikeUtils.PikeMessageListener>> listeners;

    private AggPikeManager() {
        clientHolders = new HashMap<>();
        listeners = new HashMap<>();
    }

    /**
     * The unsynchronized first check skips locking once the instance exists, and the second check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static AggPikeManager getInstance() {
        if (instance == null) {
            synchronized(AggPikeManager.class) {
                if (instance == null) {
                    instance = new AggPikeManager();
                }
            }
        }
        return instance;
    }

    public final void initClient(PikeInitParams param, Context context, PikeCallback callback) {
        String logTag = "AggPike";

        // No client can be built without an Android context, so the call fails before touching
        // clientHolders.
        if(context == null) {
            callback.onFailed("context is null", new MsiErrors(1, 19998));
            return;
        }

        //根据bizId获取clientHolder
        AggPikeClientHolder holder = clientHolders.get(param.bizId);


        //判断Client实例是否已经初始化，
        boolean isInitialized = holder != null && holder.client != null;

        //判断别名集合是否为空

        isInitialized = isInitialized && !holder.aliases.isEmpty();

        String alias = param.alias;

        // A bizId that already has a client with at least one alias is not re-created. The same
        // alias succeeds as a no-op, and a different alias fails. For example, after init(b, x), a
        // second init(b, x) succeeds and init(b, y) fails with the already-exists message.
        if(isInitialized) {
            //存在就回调
            if(holder.aliases.contains(alias)) {
                callback.onSuccess("");
                return;
            } else {
                String message = "已存在bizId为" + param.bizId + "，" + "alias为" + param.alias + "的client，无需重复初始化";
                callback.onFailed(message, new MsiErrors(1, 10001));
                return;
            }
        }

        //存在就回调，不存在就新建，
        PikeAggConfig.Builder builder = new PikeAggConfig.Builder();

        // extra is flattened to strings, so {"n":3,"o":{"k":1}} becomes n → "3" and o → "{"k":1}".
        PikeAggConfig config = builder
                .bzId(param.bizId)
                .alias(param.alias)
                .extraInfo(PikeUtils.toStringMap(param.extra))
                .build();

        PikeAggClient client = PikeAggClient.newClient(context, config);

        // This replaces any earlier holder for the bizId, which can only reach this point if the
        // earlier holder had no client or no aliases.
        clientHolders.put(param.bizId, new AggPikeClientHolder(client, param.alias));

        PikeUtils.logMessage(logTag, param.display());

        client.setMessageReceiver(new AggPikeReceiver());

        // Success is reported as soon as the client is created; nothing starts it until
        // joinClient.
        callback.onSuccess("");
    }

    public final void joinClient(PikeAggJoinParams param, PikeCallback callback) {
        String logTag = "AggPike";
        AggPikeClientHolder holder = clientHolders.get(param.bizId);

        String message = "init agg client first";

        if(holder != null && holder.client != null) {
            PikeAggClient client = holder.client;
            // start runs on every join, so a client starts only once someone joins. The join
            // result arrives later through the adapter.
            client.start();
            client.join(param.aggId, new PikeListenerAdapter(callback));
        } else {
            PikeUtils.logMessage(logTag, message + param.bizId);
            callback.onFailed(message, new MsiErrors(2, 20003));
        }
    }

    public final void leaveClient(PikeBaseParams param, PikeCallback callback) {
        String logTag = "AggPike";
        AggPikeClientHolder holder = clientHolders.get(param.bizId);

        String message = "init agg client first";

        if(holder != null && holder.client != null) {
            PikeAggClient client = holder.client;
            // Leaving neither stops the client nor removes its holder; only releaseClient does
            // that.
            client.leave(new PikeListenerAdapter(callback));
        } else {
            PikeUtils.logMessage(logTag, message + param.bizId);
            callback.onFailed(message, new MsiErrors(1, 10001));
        }
    }

    public final void releaseClient(PikeBaseParams param, PikeCallback callback) {
        String logTag = "AggPike";
        // The holder is removed before it is checked, so releasing an unknown bizId still clears
        // its listeners and reports success.
        AggPikeClientHolder holder = clientHolders.remove(param.bizId);
        if(holder != null && holder.client != null) {
            PikeAggClient client = holder.client;
            client.stop();
            PikeUtils.logMessage(logTag, "release client bizId:" + param.bizId);
        } else {
            PikeUtils.logMessage(logTag, "client is null bizId:" + param.bizId);
        }

        // Listeners receive the release event, with the params as data, synchronously, and only
        // afterwards is their set removed, so they hear the release before being detached.
        PikeUtils.dispatchToListeners("agg_pike_client_release", param.bizId, listeners, param, false);

        listeners.remove(param.bizId);

        callback.onSuccess("");
        PikeUtils.logMessage(logTag, "release agg pike");
    }

    public final void sendMessage(AggPikeUploadMessage param, PikeCallback callback) {
        AggPikeClientHolder holder = clientHolders.get(param.bizId);
        if (holder != null && holder.client != null) {
            PikeAggSendMessage message = new PikeAggSendMessage();
            message.setAlias(param.alias);
            message.setMessage(param.content);
            // A priority above 1 maps to IMPORTENT and anything else, including 0 and negatives,
            // to ORDINARY. For example, 2 gives IMPORTENT and 1 gives ORDINARY.
            PikeAggSendMessage.Priority priority = param.priority > 1 ? PikeAggSendMessage.Priority.IMPORTENT : PikeAggSendMessage.Priority.ORDINARY;
            message.setPriority(priority);
            holder.client.sendMessage(message, new PikeListenerAdapter(callback));

        } else {
            String message = "init agg client first";
            callback.onFailed(message, new MsiErrors(2, 20004));
        }
    }

    /**
     * Pairs a bizId's client with the aliases it was created with. initClient checks alias
     * membership here to decide whether a repeat init succeeds.
     */
    public static final class AggPikeClientHolder {
        public PikeAggClient client;

        public HashSet<String> aliases;

        public AggPikeClientHolder(@NonNull PikeAggClient client, @NonNull String alias) {
            aliases = new HashSet<>();
            this.client = client;
            aliases.add(alias);
        }

    }
}
