/*
 * Reacts to the session's login reply. On failure it clears the pending flag, counts the attempt
 * and schedules another login, unless the retry limit is passed while the controller is not
 * paused. On success it resets the counter, stores the session id and message-id token, resets
 * send state and tells each key's listener it is connected. It can also clear saved ack data and
 * start the rrpc ack loop once.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.message.MessageIdGenerator;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.LoginReplyBean;
import com.dianping.sdk.pike.util.PikeThreadManager;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LoginHandler extends PacketHandlers.ReplyHandler {
    public final PikeSession client;

    public LoginHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onFailed(int s) {
        PikeSession.setLoginPending(client, false);
        // The counter grows across failures and is set back to zero only on success; e.g. with a
        // limit of 3, the fourth failure in a row stops retrying unless the controller is paused.
        int fastTries = ++client.loginRetryCount;
        if (fastTries > PikeRemoteConfig.maxLoginTimes && !client.controller.isPaused()) {
            PikeLog.warn(client.tag, "login beyond max times");
            return;
        }
        // code -64 retries at once, any other failure after one second
        long delay = s == -64 ? 0 : 1000;
        client.postDelayed(new Runnable() {
            @Override
            public void run() {
                PikeLog.warn(client.tag, "login retry");
                client.login();
            }
        }, delay);
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        LoginReplyBean lb = (LoginReplyBean) bean;
        PikeSession.setLoginPending(client, true);
        client.loginRetryCount = 0;
        client.info.sessionId = lb.sessionId;
        MessageIdGenerator generator = MessageIdGenerator.getInstance();
        String token = lb.token;
        PikeLog.info("MessageIdGenerator", "update token");
        generator.token = token;
        client.resetSendState();
        // the last listener registered for each key gets notified
        ListenerRegistry registry = client.registry;
        // Listeners are gathered first and notified in a second loop, so onConnected callbacks run
        // only after the walk over the registry's map is done.
        final List<PikeServiceListener> list = new ArrayList<>();
        for (Map.Entry<?, ?> entry : registry.listeners.entrySet()) {
            List<?> value = (List<?>) entry.getValue();
            if (value != null && !value.isEmpty()) {
                list.add((PikeServiceListener) value.get(value.size() - 1));
            }
        }
        for (PikeServiceListener l : list) {
            if (l != null) {
                l.onConnected();
            }
        }
        if (PikeRemoteConfig.clearAckInfoOnLogin) {
            PikeSyncManager syncManager = client.syncManager;
            // Initialization is ensured before the ack cache and its stored channel are cleared. A
            // failure in either step is only logged and does not stop the rest of the success
            // path.
            syncManager.ensureInit();
            try {
                syncManager.ackInfo.clear();
                CIPStorageCenter.instance(syncManager.context, syncManager.ackStorageChannel, 2).clearByDefaultConfig();
            } catch (Exception e) {
                PikeLog.warn("PikeSyncManager", "removeAckInfo error");
            }
        }
        if (PikeRemoteConfig.enableRrpcAckLoop) {
            client.ensureRrpcReady();
            // compareAndSet lets only the first success start the loop; later logins skip
            // scheduling while the flag stays true, and the first run waits one second.
            if (client.ackLoopRunning.compareAndSet(false, true)) {
                PikeLog.warn(client.tag, "start rrpc consume ack loop");
                PikeThreadManager.getInstance().reportScheduler.schedule(client.new AckConsumeTask(), 1000, TimeUnit.MILLISECONDS);
            }
        }
    }
}
