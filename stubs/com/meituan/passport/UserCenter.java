package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for the maker's passport UserCenter: holds the signed-in user (kept in
 * SharedPreferences as JSON), answers who is signed in and tells subscribers about login, logout,
 * cancel and update events.
 */
public class UserCenter {
    private static final String PREFS = com.meituan.passport.sso.SsoTokenStorage.PREFS;
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";

    /** Set once a sampled is-login check has been reported. */
    public static final AtomicBoolean hasMonitorIsLogin = new AtomicBoolean(false);

    private static volatile UserCenter instance;

    public enum LoginEventType {
        login, logout, cancel, update
    }

    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final PublishSubject<LoginEvent> loginEvents = PublishSubject.create();
    private final long passportInitTime = System.currentTimeMillis();
    private User user;

    protected UserCenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.meituan.passport.utils.Utils.init(this.context);
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                user = gson.fromJson(json, User.class);
            } catch (RuntimeException e) {
                user = null;
            }
        }
    }

    public static UserCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    instance = new UserCenter(context);
                }
            }
        }
        return instance;
    }

    /** The cookie scene the sign-in requests are sent under, set on the main thread. */
    public static final class setCookieSceneType {
        public final String scene;

        public setCookieSceneType(String scene) {
            this.scene = scene;
        }
    }

    public volatile setCookieSceneType cookieScene;

    /** Makes this scene the one later sign-in requests carry. */
    public static void applyCookieScene(UserCenter center, setCookieSceneType scene) {
        if (center != null) {
            center.cookieScene = scene;
        }
    }

    /** Writes the in-memory user to storage (posted by callers that defer the write). */
    public static void runPendingUpdate(UserCenter center) {
        center.saveUser(center.user);
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public synchronized User getUser() {
        return user;
    }

    public synchronized String getToken() {
        return user == null ? null : user.token;
    }

    public synchronized long getUserId() {
        return user == null ? -1L : user.id;
    }

    public String getLoginType() {
        return prefs.getString(KEY_LOGIN_TYPE, "");
    }

    public long getPassportInitTime() {
        return passportInitTime;
    }

    public Observable<LoginEvent> loginEventObservable() {
        return loginEvents.asObservable();
    }

    public void loginSuccess(User user) {
        loginSuccess(user, 0);
    }

    public void loginSuccess(User user, int loginSource) {
        loginSuccess(user, loginSource, 0);
    }

    /** Stores the user that just signed in; loginSource tells how (600 WeChat, 700 QQ, ...). */
    public void loginSuccess(User user, int loginSource, int createUserApiType) {
        if (user == null) {
            return;
        }
        boolean wasLogin;
        synchronized (this) {
            wasLogin = isLogin();
            this.user = user;
        }
        saveUser(user);
        prefs.edit().putString(KEY_LOGIN_TYPE, String.valueOf(loginSource)).apply();
        loginEvents.onNext(new LoginEvent(wasLogin ? LoginEventType.update : LoginEventType.login, user));
    }

    /** Replaces the stored user's info (avatar, name ...) while staying signed in. */
    public void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        synchronized (this) {
            this.user = user;
        }
        saveUser(user);
        loginEvents.onNext(new LoginEvent(LoginEventType.update, user));
    }

    /** Takes the user that another process of the app signed in. */
    public void setMultiProcessUser(User user) {
        boolean wasLogin;
        synchronized (this) {
            wasLogin = isLogin();
            this.user = user;
        }
        if (user == null) {
            if (wasLogin) {
                loginEvents.onNext(new LoginEvent(LoginEventType.logout, null));
            }
        } else {
            loginEvents.onNext(new LoginEvent(wasLogin ? LoginEventType.update : LoginEventType.login, user));
        }
    }

    public void loginCancel() {
        loginEvents.onNext(new LoginEvent(LoginEventType.cancel, null));
    }

    /** Logout the user asked for. */
    public void positiveLogout() {
        logout();
    }

    /** Logout forced by the app or the service (an expired token ...); info says why. */
    public void negativeLogout(LogoutInfo info, ILogoutCallback callback) {
        logoutWithoutCheck(info, callback);
    }

    public void logoutWithoutCheck(LogoutInfo info, ILogoutCallback callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void startLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.meituan.passport.LoginActivity");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void logout() {
        User old;
        synchronized (this) {
            old = user;
            user = null;
        }
        prefs.edit().remove(KEY_USER).remove(KEY_LOGIN_TYPE)
                .remove(com.meituan.passport.sso.SsoTokenStorage.KEY_TOKEN_UPDATE_TIME).apply();
        loginEvents.onNext(new LoginEvent(LoginEventType.logout, old));
    }

    private void saveUser(User user) {
        if (user == null) {
            prefs.edit().remove(KEY_USER).apply();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            User stored = null;
            String json = prefs.getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    stored = gson.fromJson(json, User.class);
                } catch (RuntimeException e) {
                    stored = null;
                }
            }
            if (stored == null || !TextUtils.equals(stored.token, user.token)) {
                editor.putLong(com.meituan.passport.sso.SsoTokenStorage.KEY_TOKEN_UPDATE_TIME, System.currentTimeMillis());
            }
            editor.putString(KEY_USER, gson.toJson(user)).apply();
        }
    }
}
