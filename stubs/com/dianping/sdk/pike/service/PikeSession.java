/**
 * Stand-in for the maker's Pike long-connection SDK: a client's session. It keeps the session
 * state (aliases, tags, user, RRPC sessions, sync state, listeners), runs its tasks on its own
 * worker thread and sends bean packets through its tunnel controller. There is no Pike server to
 * reach: the controller stays unconnected, so sends fail with -64 after their retries.
 */
package com.dianping.sdk.pike.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dianping.sdk.pike.PikeListener;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.packet.BaseSendBean;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.packet.MessageDownSendBean;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.util.PikeHelper;
import com.dianping.sdk.pike.util.PikeThreadManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PikeSession {
    static final int ERROR_NOT_CONNECTED = -64;
    static final long ACK_LOOP_INTERVAL_MS = 30000L;

    /** What the session holds for the server: aliases and tags per business id, session and user. */
    public static final class SessionInfo {
        public final ConcurrentHashMap<String, List<String>> alias = new ConcurrentHashMap<>();
        public final Set<String> aliasSet = new CopyOnWriteArraySet<>();
        public final ConcurrentHashMap<String, List<String>> tags = new ConcurrentHashMap<>();
        public volatile String sessionId;
        public volatile String userId;
    }

    /** The business ids logged in on this session. */
    public static final class LoginManager {
        public final ConcurrentHashMap<String, Boolean> bizIds = new ConcurrentHashMap<>();
    }

    public final Context context;
    public final String tag;
    public final SessionInfo info = new SessionInfo();
    public final LoginManager loginManager = new LoginManager();
    public final ListenerRegistry registry = new ListenerRegistry(this);
    public final PikeSyncManager syncManager;
    public final SendQueue sendQueue = new SendQueue();
    public final ServiceController controller = new OfflineController();
    public final ConcurrentHashMap<String, RrpcSession> rrpcSessions = new ConcurrentHashMap<>();
    /** A caller's listener to the main-thread wrapper registered for it. */
    public final ConcurrentHashMap<PikeListener, PikeListener> listenerMap = new ConcurrentHashMap<>();
    public final AtomicBoolean consumeAckPending = new AtomicBoolean();
    public final AtomicBoolean ackLoopRunning = new AtomicBoolean();
    public final HandlerThread workerThread;
    public int loginRetryCount;
    public volatile boolean loggedIn;
    private Handler handler;

    public PikeSession(Context context, String name) {
        this.context = context;
        this.tag = "PikeSession-" + name;
        this.syncManager = new PikeSyncManager(context);
        this.workerThread = new HandlerThread("pike-session-" + name);
        sendQueue.client = this;
    }

    public static void setLoginPending(PikeSession session, boolean loggedIn) {
        session.loggedIn = loggedIn;
    }

    /** The worker thread's handler (the thread starts on first use); it also ends timed-out RRPC sessions. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            if (workerThread.getState() == Thread.State.NEW) workerThread.start();
            handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!(msg.obj instanceof RrpcTimeoutToken)) return false;
                    RrpcSession s = rrpcSessions.remove(((RrpcTimeoutToken) msg.obj).rrpcId);
                    if (s != null) s.finish(false);
                    return true;
                }
            });
        }
        return handler;
    }

    public void execute(Runnable task) {
        getHandler().post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }

    /** Session state is only changed on the worker thread; other threads are logged. */
    public void checkThread() {
        if (Looper.myLooper() != getHandler().getLooper()) {
            PikeLog.warn(tag, "session state touched off its thread: ", Thread.currentThread().getName());
        }
    }

    public void notifySuccess(SendCallback callback, String result) {
        MainThreadDispatcher.getInstance().notifySuccess(callback, result);
    }

    public void notifyFailed(SendCallback callback, int code, String message) {
        MainThreadDispatcher.getInstance().notifyFailed(callback, code, message);
    }

    /** Sends one packet; the callback hears it was sent, or that the tunnel is down. */
    public void send(BaseSendBean bean, SendCallback callback) {
        if (!controller.isConnected()) {
            notifyFailed(callback, ERROR_NOT_CONNECTED, "pike tunnel not connected");
            return;
        }
        String requestId = PikeHelper.nextId();
        controller.send(new Packet(requestId, bean));
        notifySuccess(callback, requestId);
    }

    /** Sends a message through the send window, retried while the tunnel is down. */
    public void sendMessage(MessageBaseSendBean bean, long timeoutMs, int retryCount, SendCallback callback) {
        sendSession(new SendSession(bean, timeoutMs, retryCount, callback), false);
    }

    public void sendSession(SendSession session, boolean retry) {
        if (controller.isConnected()) {
            send(session.bean, session.callback);
        } else if (session.retriesLeft > 0) {
            session.retriesLeft--;
            postDelayed(new SessionRetryTask(new SessionHandler(this), session), sendQueue.statistics.retryInterval);
        } else {
            failSession(session, ERROR_NOT_CONNECTED, retry ? "pike tunnel not connected after retries" : "pike tunnel not connected");
        }
    }

    public void failSession(SendSession session, int code, String message) {
        notifyFailed(session.callback, code, message);
    }

    /** Answers a downstream message with its delivery status. */
    public void sendReply(MessageDownSendBean reply) {
        send(reply, null);
    }

    /** A downstream message's receipt, handed on from its packet handler. */
    public void handleMessageDown(MessageDownSendBean receipt) {
        PikeLog.debug(tag, "message down receipt, messageId: ", receipt.messageId);
        sendReply(receipt);
    }

    /** Adds aliases to a business id's list (and to the alias set). */
    public void storeAlias(String bizId, List<String> aliases) {
        if (bizId == null || aliases == null) return;
        List<String> list = info.alias.get(bizId);
        if (list == null) {
            info.alias.putIfAbsent(bizId, new CopyOnWriteArrayList<String>());
            list = info.alias.get(bizId);
        }
        for (String a : aliases) {
            if (!list.contains(a)) list.add(a);
        }
        info.aliasSet.addAll(aliases);
    }

    /** Logs in: starts the tunnel, whose connection the login rides on. */
    public void login() {
        if (!controller.isRunning()) controller.start();
        if (!controller.isConnected()) {
            loggedIn = false;
            PikeLog.warn(tag, "login waits: pike tunnel not connected");
        }
    }

    /** After a login the next business login may set the send window again. */
    public void resetSendState() {
        sendQueue.paused = false;
    }

    /** The RRPC state (topics, consume acks) is loaded before RRPC work. */
    public void ensureRrpcReady() {
        syncManager.ensureInit();
    }

    /** Reports the consume acks, then runs again while the ack loop is on. */
    public final class AckConsumeTask implements Runnable {
        @Override
        public void run() {
            if (!consumeAckPending.get()) {
                new RrpcConsumeAckTask(PikeSession.this, null).run();
            }
            if (ackLoopRunning.get()) {
                PikeThreadManager.getInstance().reportScheduler.schedule(this, ACK_LOOP_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Tells the tunnel the network changed. */
    public final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            controller.onNetworkChanged();
        }
    }

    /** The tunnel stand-in: it runs and keeps its listeners, but there is no server to connect to. */
    static final class OfflineController implements ServiceController {
        final CopyOnWriteArrayList<PikeListener> listeners = new CopyOnWriteArrayList<>();
        volatile boolean running;
        volatile Reconnector.ReconnectPolicy policy;

        @Override
        public int getState() {
            return running ? 1 : 0;
        }

        @Override
        public void addListener(PikeListener listener) {
            if (listener != null) listeners.addIfAbsent(listener);
        }

        @Override
        public void removeListener(PikeListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void setReconnectPolicy(Reconnector.ReconnectPolicy policy) {
            this.policy = policy;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void start() {
            running = true;
            PikeLog.info("PikeTunnel", "started: no pike server to connect to");
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void release() {
            stop();
            listeners.clear();
        }

        @Override
        public void reset() {
            stop();
        }

        @Override
        public void onNetworkChanged() {
            PikeLog.debug("PikeTunnel", "network changed, running: ", running);
        }

        @Override
        public void send(Packet packet) {
            PikeLog.warn("PikeTunnel", "packet dropped, not connected: ", packet);
        }
    }
}
