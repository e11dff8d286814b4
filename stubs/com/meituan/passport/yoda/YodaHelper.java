/**
 * Stand-in for the maker's passport Yoda helper: the session that runs a login request's Yoda
 * (risk) check before the SMS is sent. The Yoda verification service is a stand-in that refuses, so
 * a session that has to be resumed reports the refusal to its callback.
 */
package com.meituan.passport.yoda;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.CommonParams;
import com.meituan.passport.pojo.response.SmsResult;

import java.lang.ref.WeakReference;

public final class YodaHelper {
    /** Told of the session's outcome. */
    public interface YodaCallback {
        boolean onError(ApiException e);

        void onSmsResult(SmsResult result);
    }

    /** What a session knows: the Yoda token of the request and the SMS result it led to. */
    public static final class Helper {
        public String token;
        public SmsResult smsResult;

        public String getToken() {
            return token;
        }

        public void setSmsResult(SmsResult smsResult) {
            this.smsResult = smsResult;
        }
    }

    /** Whether the session's dialogs are monitored (reported) while they show. */
    public static final class MonitorState {
        public final MonitorFlag monitorEnabled = new MonitorFlag();
    }

    public static final class MonitorFlag {
        public volatile boolean value;
    }

    /** The check run for one login request. */
    public static class YodaSession {
        public final WeakReference<FragmentActivity> activityRef;
        public final CommonParams request;
        public final int type;
        public final Helper helper = new Helper();
        public final MonitorState resumeHandler = new MonitorState();
        public YodaCallback callback;

        public YodaSession(FragmentActivity activity, CommonParams request, int type) {
            this.activityRef = new WeakReference<>(activity);
            this.request = request;
            this.type = type;
        }

        /** Goes on with the check; the verification service refuses, which the callback is told. */
        public void resume() {
            if (callback != null) {
                callback.onError(new ApiException("验证服务暂不可用，请稍后再试", 121060, "yoda"));
            }
        }
    }

    /** The check of a verify (second step) request. */
    public static final class VerifySession extends YodaSession {
        public VerifySession(FragmentActivity activity, CommonParams request, int type) {
            super(activity, request, type);
        }
    }

    /** Hands a session's API errors to its handler. */
    public static final class ErrorDispatcher {
        public interface Handler {
            boolean handleError(ApiException e);
        }

        public final Handler handler;

        public ErrorDispatcher(Handler handler) {
            this.handler = handler;
        }
    }

    private YodaHelper() {
    }

    public static Object create(FragmentActivity activity, CommonParams request, int type) {
        return new YodaSession(activity, request, type);
    }
}
