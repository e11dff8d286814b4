/*
 * Entry point for shark push, active only in the main process. init runs once. It registers a pike
 * lifecycle listener that turns background and foreground events into ForegroundListener
 * notifications, and schedules PikeInitTask to run five seconds later. subscribe gives each
 * subscription a new request id and queues it on PikeClient as a SubscribeTask. The static
 * collections are shared with the tasks in this package; RemoveReceiversTask drains
 * pendingReceivers.
 */
package com.dianping.sharkpush;

import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.sdk.pike.LifecycleListenerTask;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeLifecycleListener;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SharkPushManager {
    /**
     * compareAndSet on this flag means concurrent init calls register the listener and post the
     * init task only once.
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);

    public static boolean debugEnabled = false;

    public static CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * It starts as true, so an onForeground that comes before any onBackground notifies no one.
     */
    public static AtomicBoolean foreground = new AtomicBoolean(true);

    public static ConcurrentHashMap<Integer, List<PushReceiver>> pendingReceivers = new ConcurrentHashMap<>();

    public static void init() {
        if (!ProcessUtils.isMainProcess(NVGlobal.context())) return;
        if (started.compareAndSet(false, true)) {
            PikeLifecycleListener listener = new PikeLifecycleListener() {
                @Override
                public final void onBackground() {
                    // Listeners are notified only on a real change. Two onBackground calls in a
                    // row produce one round of onChanged.
                    if (foreground.compareAndSet(true, false)) {
                        for (ForegroundListener listener : listeners) {
                            listener.onChanged();
                        }
                    }

                }

                @Override
                public final void onForeground() {
                    if (foreground.compareAndSet(false, true)) {
                        for (ForegroundListener listener : listeners) {
                            listener.onChanged();
                        }
                    }
                }
            };
            PikeClient.execute(new LifecycleListenerTask(null, listener));

            // The 5000 ms delay postpones PikeClient initialization until five seconds after init.
            TaskExecutor.instance.postDelayed(new PikeInitTask(), 5000);
        }
    }

    /**
     * Outside the main process this returns -1 and does nothing. An empty bizId throws, but a null
     * callback is accepted.
     */
    public static int subscribe(final String bizId, final PushReceiver.ReceiverCallback callback) {
        if (ProcessUtils.isMainProcess(NVGlobal.context())) {
            if (TextUtils.isEmpty(bizId)) {
                throw new IllegalArgumentException("cmd or PushCallback not be null! ");
            }
            // Each call takes the next value from a counter that starts at a random point, so ids
            // are consecutive but not predictable.
            int requestId = SharkPushLog.idCounter.getAndIncrement();
            SharkPushPikeAdapter.getInstance();
            PikeClient.execute(new SubscribeTask(bizId, callback, requestId));
            return requestId;
        } else {
            return -1;
        }
    }

    public interface ForegroundListener {
        void onChanged();
    }
}
