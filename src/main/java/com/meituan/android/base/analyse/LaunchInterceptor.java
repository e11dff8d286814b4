/*
 * Tracks where the app was launched from and keeps a session id alive across activity starts and
 * stops. The constructor loads the persisted launch channel, push id, session id and last
 * background time into BaseConfig and the shared SessionInfo. onStart reads the launching intent:
 * a link carrying an lch parameter sets the channel and always starts a new session. Without such
 * a link, a new session starts only when the stored id is empty or the app stayed in the
 * background longer than 30 minutes, and the channel is reset to "group". onStop records the
 * background time that this check compares against, and each new session notifies the registered
 * observers.
 */
package com.meituan.android.base.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.base.BaseConfig;
import com.meituan.android.base.SessionObserver;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.fingerprint.FingerprintManager;

import java.util.ArrayList;

/**
 * 启动拦截器
 */
public class LaunchInterceptor {
    /**
     * msid过期时间30分钟
     */
    private static final long SESSION_VALIDITY = 1000 * 60 * 30;
    /**
     * Guarded by synchronizing on the list itself in register, unregister and
     * notifySessionChanged; register keeps it free of duplicates.
     */
    private ArrayList<SessionObserver> observers;
    private static final String KEY_MSID = "msid";
    private static final String KEY_LCH = "lch";
    private static final String KEY_PUSHID = "pushid";
    private final FingerprintManager fingerprintManager;
    private final SessionInfo analyseInfos;
    private final Context context;
    private final CIPStorageCenter cipStorageCenter;
    // 上次退到后台的时间，与KEY_MSID对应
    private long lastQuitTime;
    private static final String KEY_LAST_QUIT_TIME = "lastQuitTime";

    public LaunchInterceptor(final FingerprintManager fingerprintManager, final Context context, final SessionInfo analyseInfos) {
        this.observers = new ArrayList<SessionObserver>();
        this.fingerprintManager = fingerprintManager;
        // Every value this class persists goes through this store, so the channel, push id,
        // session id and quit time survive a process restart.
        this.cipStorageCenter = CIPStorageCenter.instance(context, "mtplatform_base", 2);
        this.analyseInfos = analyseInfos;
        this.context = context;
        BaseConfig.pushId = cipStorageCenter.getString(KEY_PUSHID, "");
        BaseConfig.launch = cipStorageCenter.getString(KEY_LCH, "group");
        analyseInfos.sessionId = cipStorageCenter.getString(KEY_MSID, "");
        // The default of 0 makes isMsidValid accept any non-empty stored id, whatever its age,
        // until the first onStop.
        this.lastQuitTime = cipStorageCenter.getLong(KEY_LAST_QUIT_TIME, 0);
    }

    /**
     * Returns true only when the intent's data URI has an lch parameter and the "analysed" marker
     * could be written back onto the intent, so a later onStart with the same intent returns false
     * and one link starts one session.
     */
    private boolean analyseLch(Intent intent) {
        // 前后台切换的时候intent是同一个，需要排除
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return false;
        }

        // 以下需要try...catch住，因为读取App的intent是由系统填充的，可能没有wrapper，
        // 直接拿其不存在的field或者对原生field赋值会抛出BadParcelableException。
        try {
            if (intent.getBooleanExtra("analysed", false)) {
                return false;
            }
        } catch (Exception ignored) {
        }

        Uri data = intent.getData();
        if (data != null && data.getQueryParameter(KEY_LCH) != null) {
            BaseConfig.launch = data.getQueryParameter(KEY_LCH);
            // The push id is kept only for the "push" channel: ?lch=push&pushid=7 stores "7",
            // while ?lch=share&pushid=7 stores "".
            if ("push".equals(BaseConfig.launch) && data.getQueryParameter(KEY_PUSHID) != null) {
                BaseConfig.pushId = data.getQueryParameter(KEY_PUSHID);
            } else {
                BaseConfig.pushId = "";
            }
            cipStorageCenter.setString(KEY_LCH, BaseConfig.launch);
            cipStorageCenter.setString(KEY_PUSHID, BaseConfig.pushId);

            try {
                intent.putExtra("analysed", true);
            } catch (Exception ignored) {
                // The channel and push id are already updated and persisted here, but returning
                // false lets onStart keep the current session if it is still valid.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断当前的msid是否有效 第一，不等于null第二，lastQuitTime <= 0 || 时间间隔 <= 30分钟
     */
    private boolean isMsidValid() {
        if (analyseInfos.sessionId == null || analyseInfos.sessionId.isEmpty()) {
            return false;
        } else {
            // Example: a quit at time t followed by a resume at t+29 min keeps the id; a resume at
            // t+31 min makes it invalid.
            return lastQuitTime <= 0 || (System.currentTimeMillis() - lastQuitTime) <= SESSION_VALIDITY;
        }
    }

    private void notifySessionChanged() {
        synchronized (observers) {
            for (SessionObserver observer : observers) {
                observer.onSessionChanged();
            }
        }
    }

    private void startNewSession() {
        // The id is the device id followed by the current milliseconds, e.g. device "abc" at 1000
        // ms gives "abc1000".
        analyseInfos.sessionId = BaseConfig.deviceId + System.currentTimeMillis();
        cipStorageCenter.setString(KEY_MSID, analyseInfos.sessionId);
        notifySessionChanged();
    }

    public void onStart(Activity activity) {
        boolean isPush;
        try {
            isPush = analyseLch(activity.getIntent());
        } catch (Exception e) {
            // Any failure while reading the intent is treated like a link launch: a new session
            // starts and the channel is not reset.
            isPush = true;
        }
        // Three cases: a link launch starts a new session with the channel from the link; no link
        // and a valid id changes nothing; no link and an expired or empty id resets the channel to
        // "group" and starts a new session.
        if (isPush || !isMsidValid()) {
            if (!isPush) {
                BaseConfig.launch = "group";
                BaseConfig.pushId = "";
                cipStorageCenter.setString(KEY_LCH, "group");
                cipStorageCenter.setString(KEY_PUSHID, BaseConfig.pushId);
            }
            startNewSession();
        }
    }

    public void onStop(Activity activity) {
        // The next onStart compares against this time, so returning within 30 minutes keeps the
        // same session.
        lastQuitTime = System.currentTimeMillis();
        cipStorageCenter.setLong(KEY_LAST_QUIT_TIME, lastQuitTime);
    }

    public void register(SessionObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregister(SessionObserver observer) {
        if (observer != null) {
            synchronized (observers) {
                // indexOf matches by equals, so only the first equal observer is removed.
                int index = observers.indexOf(observer);
                if (index != -1) {
                    observers.remove(index);
                }
            }
        }
    }

    public final String getSessionId() {
        // Empty until a session has been started or restored from storage.
        return analyseInfos.sessionId;
    }

}
