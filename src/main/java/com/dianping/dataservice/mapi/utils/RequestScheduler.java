/*
 * RxJava Scheduler that runs every action on one Android Handler and tags each action with a
 * Request for trace logs. Each worker wraps an action through the RxAndroid schedulers hook into a
 * ScheduledTask. That task is posted as the callback of a Handler message whose obj is the worker,
 * so the worker's unsubscribe can drop all of its pending tasks by that token. Sequence ids come
 * from one static counter shared by all schedulers. When traceEnabled is set, both scheduling and
 * the start of execution are logged with elapsed times.
 */
package com.dianping.dataservice.mapi.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dianping.nvnetwork.Request;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;

public final class RequestScheduler extends Scheduler {

    public final Handler handler;

    public final Request request;

    public static final class ScheduledTask implements Runnable, Subscription {

        public final Action0 action;
        public final Handler handler;
        public final Request request;
        /**
         * Taken from elapsedRealtimeNanos when the task is built; run subtracts it to log how long
         * the task waited in the queue.
         */
        public final long enqueueTime;
        public final String threadName;
        public final long sequenceId;
        /**
         * Volatile because unsubscribe may run on a different thread from isUnsubscribed.
         */
        public volatile boolean cancelled;

        public ScheduledTask(Action0 action, Handler handler, long enqueueTime, String threadName, Request request,
                      long sequenceId) {
            this.action = action;
            this.handler = handler;
            this.enqueueTime = enqueueTime;
            this.threadName = threadName;
            this.request = request;
            this.sequenceId = sequenceId;
        }

        @Override
        public final void run() {
            try {
                if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                    RequestLogger.logRequestProgress(
                            "开始执行任务(" + sequenceId + ") [" + threadName + " -> " + Thread.currentThread().getName()
                                    + "]", request, SystemClock.elapsedRealtimeNanos() - enqueueTime);
                }

                action.call();
            } catch (Throwable e) {
                // Errors are wrapped in IllegalStateException; OnErrorNotImplementedException gets
                // a message about missing onError handling. The wrapper goes to RxJava's error
                // handler and then to the current thread's uncaught handler. run itself never
                // rethrows.
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie =
                            new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add " + "`onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(thread, ie);
                }
            }
        }

        @Override
        public final void unsubscribe() {
            // removeCallbacks only drops a post of this task that has not started yet; an action
            // already running is not interrupted.
            cancelled = true;
            handler.removeCallbacks(this);
        }

        @Override
        public final boolean isUnsubscribed() {
            return cancelled;
        }
    }

    public RequestScheduler(Handler handler, Request request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final Worker createWorker() {
        return new RequestWorker(handler, request);
    }

    /**
     * getAndIncrement numbers tasks 0, 1, 2 and so on across every worker in the process.
     */
    public static final AtomicLong sequence = new AtomicLong(0L);

    public static final class RequestWorker extends Worker {

        public final Handler handler;
        public volatile boolean unsubscribed;
        public final RxAndroidSchedulersHook schedulersHook;

        public final Request request;

        public RequestWorker(Handler handler, Request request) {
            this.handler = handler;
            // The hook is read once, when the worker is created, and reused for each schedule
            // call.
            this.schedulersHook = RxAndroidPlugins.getInstance().getSchedulersHook();
            this.request = request;
        }

        @Override
        public final Subscription schedule(Action0 action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public final Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // A worker that has already been unsubscribed posts nothing and returns a subscription
            // that is already unsubscribed.
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            // startNanos measures only the time taken to build the task, which is logged as the
            // scheduling cost.
            long startNanos = SystemClock.elapsedRealtimeNanos();
            action = schedulersHook.onSchedule(action);
            long seqId;
            ScheduledTask scheduledTask =
                    new ScheduledTask(action, handler, SystemClock.elapsedRealtimeNanos(),
                            Thread.currentThread().getName(), request, seqId = sequence.getAndIncrement());
            Message message = Message.obtain(handler, scheduledTask);
            // The worker is the message token that removeCallbacksAndMessages(this) matches in
            // unsubscribe.
            message.obj = this;

            if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                RequestLogger.logRequestProgress(
                        "开始调度任务(" + seqId + ")", request, SystemClock.elapsedRealtimeNanos() - startNanos);
            }

            // The delay is converted to milliseconds, so 2 seconds becomes 2000 and delays under 1
            // ms become 0.
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Handles unsubscribe running between the first check and the post: the just-posted
            // task is removed again.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledTask);
                return Subscriptions.unsubscribed();
            }
            return scheduledTask;
        }

        @Override
        public final boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public final void unsubscribe() {
            unsubscribed = true;
            // Removes every pending message whose token is this worker, leaving tasks from other
            // workers on the same Handler in place.
            handler.removeCallbacksAndMessages(this);
        }
    }
}
