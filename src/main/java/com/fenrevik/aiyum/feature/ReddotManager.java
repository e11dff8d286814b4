package com.fenrevik.aiyum.feature;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.data.MessageRedDotDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the unread message count behind the red dots (the Me tab and the message button), fetches
 * it from the server, refreshes it on a timer while MainActivity listens, and tells every listener
 * when it changes.
 */
public final class ReddotManager {
    private static final String TAG = "ReddotManager";
    /** Time between two fetches while a listener is scheduled. */
    private static final long REFRESH_INTERVAL_MS = 60_000L;

    public static final ReddotManager INSTANCE = new ReddotManager();
    public static final ReddotManager instance = INSTANCE;

    /** Height (and least width) of a badge, in pixels. */
    public static int badgeSize = SizeUtils.toPx(32);

    /** The server side of the red dot. */
    public interface RedDotService {
        @GET("/api/message/reddot")
        Call<MessageRedDotDTO> getRedDot();

        @POST("/api/message/read")
        Call<Object> clearUnread();
    }

    /** Told the total unread count after every fetch or clear. */
    public interface UnreadCountListener {
        void onUnreadCountChanged(int totalCount);
    }

    /** The tab bar's listener. */
    public interface OnUnreadChangeListener extends UnreadCountListener {
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchUnreadStatus();
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    private final CopyOnWriteArrayList<UnreadCountListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int unreadCount;
    /** Number of the latest fetch: a reply to an earlier one comes too late and is dropped. */
    private final java.util.concurrent.atomic.AtomicInteger fetchNumber = new java.util.concurrent.atomic.AtomicInteger();

    private ReddotManager() {
    }

    public void addListener(UnreadCountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UnreadCountListener listener) {
        listeners.remove(listener);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Fetches now and again every minute, until refreshRunnable is removed from handler. */
    public void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /** Asks the server for the unread count and tells the listeners. */
    public void fetchUnreadStatus() {
        final int number = fetchNumber.incrementAndGet();
        YumNetworkService.create(RedDotService.class).getRedDot().enqueue(new Callback<MessageRedDotDTO>() {
            @Override
            public void onResponse(Call<MessageRedDotDTO> call, Response<MessageRedDotDTO> response) {
                MessageRedDotDTO dto = response != null && response.isSuccessful() ? response.body() : null;
                if (dto == null || number != fetchNumber.get()) {
                    return;
                }
                int count = dto.unreadMessageCount != null ? dto.unreadMessageCount : 0;
                if (count <= 0 && Boolean.TRUE.equals(dto.hasUnreadMessage)) {
                    count = 1;
                }
                setUnreadCount(count);
            }

            @Override
            public void onFailure(Call<MessageRedDotDTO> call, Throwable t) {
                Log.w(TAG, "unread status fetch failed", t);
            }
        });
    }

    /** The user opens the messages: the count drops to zero here and on the server. */
    public void clearUnreadMessages2() {
        fetchNumber.incrementAndGet();
        setUnreadCount(0);
        YumNetworkService.create(RedDotService.class).clearUnread().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.w(TAG, "clearing unread messages failed", t);
            }
        });
    }

    private void setUnreadCount(int count) {
        unreadCount = Math.max(0, count);
        final int total = unreadCount;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UnreadCountListener listener : listeners) {
                    listener.onUnreadCountChanged(total);
                }
            }
        });
    }

    /** A round red badge with white count text, hidden until updateBadge gives it a count. */
    public static TextView createBadgeView() {
        TextView badge = new TextView(appContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF3B30"));
        background.setCornerRadius(badgeSize / 2f);
        badge.setBackground(background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(20));
        badge.setGravity(Gravity.CENTER);
        badge.setIncludeFontPadding(false);
        badge.setMinWidth(badgeSize);
        badge.setMinHeight(badgeSize);
        badge.setHeight(badgeSize);
        int padding = SizeUtils.toPx(8);
        badge.setPadding(padding, 0, padding, 0);
        badge.setVisibility(View.GONE);
        return badge;
    }

    /** Shows the count on the badge ("99+" above 99), or hides it at zero. */
    public static void updateBadge(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        if (count <= 0) {
            badge.setText("");
            badge.setVisibility(View.INVISIBLE);
            return;
        }
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    /** The Me tab's dot: the same badge, given the total unread count. */
    public static void showTabReddot(TextView badge, int count) {
        updateBadge(badge, count);
    }

    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
