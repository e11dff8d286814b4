/*
 * Tracks response lag per resumed activity and reports a summary per page. Pages are keyed by
 * activity hash code in pageModels. A resume first flushes the previous pending page, then creates
 * a model unless the feature is off or the page is whitelisted. Each response start counts a
 * response and schedules a timeout on a handler bound to the ThreadManager looper; a response end
 * cancels pending timeouts and records the lag that config computes. A fired timeout records the
 * page as lagging, removes it and reports it, while finished pages are posted to the handler for
 * their final report.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.metrics.laggy.respond.config.HornConfigCallback;
import com.meituan.metrics.laggy.respond.config.RespondLaggyConfigManager;
import com.meituan.metrics.laggy.respond.config.RespondLaggyRemoteConfig;
import com.meituan.metrics.laggy.respond.model.RespondLaggyPageModel;
import com.meituan.metrics.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 该类实现界面响应卡顿功能，并提供相应的接口 <br/>
 */
public final class RespondLaggyManager extends RespondLaggyListener {
    /**
     * MSG_PENDING marks a response that has not ended within the timeout and carries the page key
     * in arg1; MSG_FINISH carries a finished page model in obj.
     */
    private static final int MSG_PENDING = 1;
    private static final int MSG_FINISH = 2;

    public static volatile RespondLaggyManager instance;
    /**
     * 需要上报的Model暂存
     */
    @NonNull
    public final ConcurrentHashMap<Integer, RespondLaggyPageModel> pageModels = new ConcurrentHashMap<>();
    public final RespondHandler handler;

    public final RespondLaggyRemoteConfig config;
    public final boolean enable;

    //记录pending state中的activity id
    public int pendingActivityId = -1;

    private RespondLaggyManager() {
        handler = new RespondHandler(ThreadManager.getInstance().getLooper(), this);
        RespondLaggyConfigManager configManager = RespondLaggyConfigManager.getInstance();
        // Config is loaded only when none is set yet: the respondLaggy object from the cached Horn
        // entry is parsed with Gson, and the default config is used on a parse error, a missing
        // object or an empty cache.
        if (configManager.respondLaggyConfig == null) {
            synchronized (RespondLaggyConfigManager.class) {
                // 优先使用Horn缓存中的配置，否则使用默认配置
                String cachedConfig = Horn.accessCache("metrics_respondLaggy");
                if (!TextUtils.isEmpty(cachedConfig)) {
                    try {
                        JSONObject configObject = new JSONObject(cachedConfig).optJSONObject("respondLaggy");
                        if (configObject != null) {
                            configManager.respondLaggyConfig = new Gson().fromJson(configObject.toString(),
                                    RespondLaggyRemoteConfig.class);
                        }
                    } catch (Exception e) {
                        configManager.respondLaggyConfig = null;
                    }
                }
                if (configManager.respondLaggyConfig == null || TextUtils.isEmpty(cachedConfig)) {
                    configManager.respondLaggyConfig = RespondLaggyRemoteConfig.defaultConfig();
                }
                // Horn registration sits inside the same block, so it runs only when this
                // constructor did the loading; the Babel token, or "-1" when Babel has no config,
                // is sent as a parameter.
                HashMap<String, Object> hornParams = new HashMap<>();
                hornParams.put("babelToken", Babel.config != null ? Babel.config.getToken() : "-1");
                Horn.register("metrics_respondLaggy", new HornConfigCallback(), hornParams);
            }
        }
        config = configManager.respondLaggyConfig;
        // enable is a snapshot taken at construction, so later changes to the shared config object
        // don't alter this flag.
        enable = config.isEnable();
    }

    public static RespondLaggyManager getInstance() {
        if (instance == null) {
            synchronized (RespondLaggyManager.class) {
                if (instance == null) {
                    instance = new RespondLaggyManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public final void onPageResumed(final Activity activity, int hashcode) {
        String pageName = activity.getClass().getName();
        // The previous pending page is flushed even when this resume is for the same activity, so
        // returning to a page starts a fresh model for it.
        reportPendingPage();
        if (enable && !config.inWhiteList(pageName)) {
            //记录pending state中的activity
            pendingActivityId = hashcode;
            // A model left by an earlier resume that has not been flushed is reused rather than
            // replaced.
            RespondLaggyPageModel pageModel = pageModels.get(hashcode);
            if (pageModel == null) {
                pageModel = new RespondLaggyPageModel(pageName);
                pageModels.put(hashcode, pageModel);
            }
        }
    }

    @Override
    public final void onResponseStart(int hashcode, long onTouchEvent) {
        if (!enable) {
            return;
        }

        RespondLaggyPageModel pageModel = getInstance().pageModels.get(hashcode);
        if (pageModel == null) {
            return;
        }
        pageModel.respondData.respondCount++;
        // arg1 carries the page hash code so the handler can find the model; the message fires
        // after config.getTimeout() milliseconds unless a response end removes it first.
        Message message = Message.obtain();
        message.what = MSG_PENDING;
        // 在arg1中一次性带上数据
        message.arg1 = hashcode;
        getInstance().handler.sendMessageDelayed(message, config.getTimeout());
    }

    @Override
    public final void onResponseEnd(int hashcode, long onDraw) {
        if (!enable) {
            return;
        }
        // removeMessages filters only by what, so it drops every pending timeout, whatever page it
        // belongs to.
        handler.removeMessages(MSG_PENDING);

        // A zero or negative result from config means this response is not reported; otherwise it
        // is recorded on the page if its model still exists.
        long responseDelay = getInstance().config.getReportLaggyTimeByStartTime(onDraw);
        // disable the reporting
        if (responseDelay <= 0) {
            return;
        }

        RespondLaggyPageModel pageModel = getInstance().pageModels.get(hashcode);
        if (pageModel != null) {
            pageModel.respondData.recordLaggy(responseDelay);
        }
    }

    /**
     * The model is removed before being posted, so a later timeout message for the same page finds
     * no model and returns without reporting twice.
     */
    public void reportPendingPage() {
        if (pendingActivityId > 0) {
            RespondLaggyPageModel pageModel = pageModels.get(pendingActivityId);
            if (pageModel != null) {
                pageModels.remove(pendingActivityId);
                Message msg = Message.obtain();
                msg.what = MSG_FINISH;
                msg.obj = pageModel;
                handler.sendMessage(msg);
            }
        }
        pendingActivityId = -1;
    }

    public final static class RespondHandler extends Handler {
        /**
         * Holds the manager weakly; finish messages don't need it, because their model travels in
         * obj.
         */
        public final WeakReference<RespondLaggyManager> managerRef;

        public RespondHandler(Looper looper, RespondLaggyManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FINISH) {
                if (msg.obj instanceof RespondLaggyPageModel) {
                    ((RespondLaggyPageModel) msg.obj).report(false);
                }
                return;
            }

            RespondLaggyManager manager = managerRef.get();
            // dependence is released, do nothing.
            if (manager == null) {
                return;
            }

            // On a timeout, the configured timeout is recorded as the page's lag, then the model
            // is removed and reported with true, so a page ends after its first timeout.
            RespondLaggyPageModel pageModel = manager.pageModels.get(msg.arg1);
            if (pageModel == null) {
                return;
            }
            manager.pageModels.remove(msg.arg1);
            if (msg.what == MSG_PENDING) {
                long timeoutThresh = manager.config.getTimeout();
                pageModel.respondData.recordLaggy(timeoutThresh);
            } else {
                if (msg.arg2 == 3) {
                    manager.config.getTimeout();
                } else {
                    manager.config.getTimeout();
                }
            }
            pageModel.report(true);
        }
    }
}
