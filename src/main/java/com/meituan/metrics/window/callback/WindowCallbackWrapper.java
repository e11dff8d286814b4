/*
 * Acts as a Window.Callback that passes every call to the callback it wraps and adds work only
 * around touch dispatch. For each touch event it first updates the shared TouchRecord held by
 * TouchRecordManager: the down position, the latest move position, and whether the finger has
 * passed the touch slop. It then calls the listener's beforeTouch when the metrics config is
 * enabled, lets the wrapped callback dispatch the event, and calls afterTouch. Every other method
 * passes straight to the delegate and returns its result unchanged.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.view.event.TouchRecord;
import com.meituan.metrics.view.event.TouchRecordManager;

import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
public final class WindowCallbackWrapper implements Window.Callback {

    /**
     * Holds the window's original callback, which receives every call. TouchCallbackManager wraps
     * only a non-null callback.
     */
    public final Window.Callback delegate;
    /**
     * Held weakly so the wrapper, which the window keeps, does not keep the activity alive. get()
     * can return null after the activity is collected, and the listeners receive that null as it
     * is.
     */
    public final WeakReference<Activity> activityRef;
    public final BeforeTouchListener listener;

    public WindowCallbackWrapper(Activity activity, final Window.Callback delegate, final BeforeTouchListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int mode) {
        return delegate.onWindowStartingActionMode(callback, mode);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        TouchRecordManager touchRecordManager = TouchRecordManager.getInstance();
        MetricsLog.debugFormatted("RCF", "TouchRecordManager.touchEvent", event);
        // A down event replaces any earlier record, so each gesture starts with moved false and
        // fresh coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时开始一次新的触摸记录
            TouchRecord record = new TouchRecord();
            touchRecordManager.touchRecord = record;
            record.downX = event.getX();
            record.downY = event.getY();
        } else if (touchRecordManager.touchRecord != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchRecord record = touchRecordManager.touchRecord;
            if (!record.moved) {
                // Reads the device's touch slop in pixels through the context held by
                // MetricsManager.
                int scaledTouchSlop = ViewConfiguration.get(MetricsManager.getInstance().context).getScaledTouchSlop();
                record.moveX = event.getX();
                record.moveY = event.getY();
                float touchSlop = scaledTouchSlop;
                // 移动距离超过touch slop即视为滑动
                if (Math.abs(record.downX - record.moveX) > touchSlop
                        || Math.abs(record.downY - record.moveY) > touchSlop) {
                    record.moved = true;
                }
            }
        }
        // beforeTouch depends on the config flag, but afterTouch below runs every time, so a
        // listener can get afterTouch without a matching beforeTouch.
        if (MetricsConfigManager.getInstance().isEnabled()) {
            if (listener != null) {
                listener.beforeTouch(activityRef.get(), event);
            }
        }

        // The delegate's result is returned as it is; the wrapper never consumes or alters the
        // event.
        final boolean ret = delegate.dispatchTouchEvent(event);

        if (listener != null) {
            listener.afterTouch(activityRef.get(), event);
        }
        return ret;
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    @Nullable
    public final View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, @NonNull Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onContentChanged() {
        delegate.onContentChanged();
    }
}
