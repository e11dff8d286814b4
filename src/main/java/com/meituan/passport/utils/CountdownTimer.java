/*
 * Runs a once-a-second countdown whose start time is kept in a static map of CountdownState
 * entries, so a new timer started with the same countdown key resumes where an earlier one left
 * off. start works out the remaining seconds from the stored timestamp and posts the first tick.
 * handleMessage reports each second to a weakly held listener and reposts itself until the count
 * drops below zero. markSent only flags the shared state.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CountdownTimer implements Handler.Callback {
    public static HashMap stateCache;
    public static final class CountdownState {
        public long timestamp;
        public String eventType;
        public boolean sendFinished;

        private CountdownState() {
        }
    }
    public interface CountdownListener {
        void onFinished();

        void onTick(int tickRemaining);
    }

    public int durationSeconds = 60;
    public int remainingSeconds = 0;
    public CountdownState state;
    public WeakCallbackHandler handler;
    public String key;
    public WeakReference<CountdownListener> callbackRef;
    public CountdownTimer(String key, CountdownListener listener) {
        this.callbackRef = new WeakReference<>(listener);
        this.key = key;
        this.handler = new WeakCallbackHandler(this);
    }

    public final void markSent(String countdownKey) {
        CountdownState state = getState(countdownKey);
        this.state = state;
        state.sendFinished = true;
    }

    public final void start(String countdownKey) {
        CountdownState countdownState = getState(countdownKey);
        this.state = countdownState;
        // The stored state belongs to another event type, so its timestamp is discarded and this
        // timer runs a full countdown.
        if (!TextUtils.equals(key, countdownState.eventType)) {
            countdownState.timestamp = -1;
            countdownState.eventType = key;
        }
        // 上次倒计时未结束时从剩余秒数继续
        long j = countdownState.timestamp;
        if (j < 0) {
            remainingSeconds = durationSeconds;
        } else {
            long currentTimeMs = System.currentTimeMillis();
            long timeElapsedMs = currentTimeMs - j;
            int timeElapsedSeconds = (int) (timeElapsedMs / 1000);
            // Example with the default 60 seconds: a countdown started 25.4 s ago gives 25 elapsed
            // seconds and 35 remaining; one started 70 s ago gives -10, which restarts at 60.
            int remaining = durationSeconds - timeElapsedSeconds;
            if (remaining <= 0) {
                remaining = durationSeconds;
            }
            remainingSeconds = remaining;
        }
        // A full countdown stamps a new start time and clears sendFinished; this includes a
        // restart within the first second, where elapsed time rounds down to zero.
        if (remainingSeconds == durationSeconds) {
            this.state.timestamp = System.currentTimeMillis();
            this.state.sendFinished = false;
            this.state.eventType = key;
        }
        // Removing any queued tick first keeps a repeated start from running two tick chains at
        // once.
        cancelCountdown();
        handler.sendEmptyMessage(8);
    }

    public final void cancelCountdown() {
        handler.removeMessages(8);
    }

    // android.os.Handler.Callback
    @Override
    public boolean handleMessage(Message msg) {
        CountdownListener listenerRef = callbackRef.get();
        int remainingCnt = remainingSeconds;
        // Ticks run from remainingSeconds down to 0 inclusive, so a full 60 s countdown gives 61
        // onTick calls before onFinished; once the listener is collected nothing is reported and
        // no further tick is posted.
        if (!(remainingCnt >= 0) || (listenerRef == null)) {
            if (listenerRef != null) {
                listenerRef.onFinished();
            }
        } else {
            listenerRef.onTick(remainingCnt);
            int i = this.remainingSeconds - 1;
            this.remainingSeconds = i;
            handler.sendEmptyMessageDelayed(8, 1000);
        }
        return true;
    }

    public static CountdownState getState(String countdownKey) {
        if (stateCache == null) {
            stateCache = new HashMap();
        }
        CountdownState sCountdownState = (CountdownState)stateCache.get(countdownKey);
        if (sCountdownState == null) {
            // A new entry has no event type, timestamp -1 and sendFinished true, so start runs a
            // full countdown for it.
            sCountdownState = new CountdownState();
            sCountdownState.eventType = "";
            sCountdownState.timestamp = -1;
            sCountdownState.sendFinished = true;
        }
        stateCache.put(countdownKey, sCountdownState);
        return sCountdownState;
    }
}
