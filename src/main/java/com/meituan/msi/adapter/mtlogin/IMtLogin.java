/*
 * Default implementation of the login bridge APIs, built on the user manager singleton and the
 * passport user center. Each exported method wraps its ApiContext in an MsiCustomContext and
 * funnels into one of two helpers. startLogin answers at once if a session exists, or else
 * subscribes to login events and launches the login activity. fetchUserInfo copies the current
 * user into a response. The asynchronous login reply comes from LoginEventSubscriber, which
 * detaches after its first event.
 */
package com.meituan.msi.adapter.mtlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.mark.ability.msi.MsiAppInfoProvider;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.user.MTUserInfoImplResponse;
import com.meituan.msi.user.UserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import java.net.HttpURLConnection;

import rx.Subscription;
import rx.functions.Action1;

public class IMtLogin implements IMsiMtLogin {
    /** 唤起登录页，登录完成后返回 */
    public final void startLogin(MsiCustomContext msiCustomContext, ApiCallback2<MtLoginResponse> apiCallback2) {
        Context appContext = MsiGlobals.appContext;

        UserManager userManager = UserManager.getInstance();
        // Installs a fresh login state callback built over the manager's loginEvents stream; the
        // subscriber below listens on that same stream.
        userManager.loginStateCallback = new UserManager.LoginStateCallback(userManager.loginEvents);
        // 监听登录事件
        LoginEventSubscriber loginEventSubscriber = new LoginEventSubscriber(appContext, msiCustomContext, apiCallback2);
        // The subscription is stored on the subscriber so call can unsubscribe on its first event;
        // it is created before the logged-in check, so it also exists on the early-return path.
        loginEventSubscriber.subscription = userManager.loginEvents.asObservable().subscribe(loginEventSubscriber);

        // Fast path when a session already exists: the user's token is returned as the login code
        // without opening the login page, and a null user is reported as internal error 20002
        // instead.
        if (userManager.isLoggedIn()) {
            userManager.refreshUserIfStale();
            User user = userManager.user;
            if (user != null) {
                MtLoginResponse mtLoginResponse = new MtLoginResponse();
                mtLoginResponse.code = user.token;
                apiCallback2.onSuccess(mtLoginResponse);
            } else {
                msiCustomContext.reportError(500, "login activity returns success, but login check failed", MsiErrors.internalError(20002));
            }
            return;
        }
        // 跳转到登录页
        Intent intent = new Intent();
        // Implicit intent for the login action, limited to this app's package so that only an
        // in-app activity can resolve it.
        intent.setAction("com.meituan.android.intent.action.login");
        intent.setPackage(appContext.getPackageName());
        // The activity context supplies both the package manager and the activity launch; a null
        // one ends the call with internal error 58999.
        Context context = msiCustomContext.getActivityContext();
        if (context == null) {
            msiCustomContext.reportError(500, "activity is null", MsiErrors.internalError(58999));
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            msiCustomContext.reportError(500, "packageManager is null", MsiErrors.internalError(20004));
            return;
        }
        // Resolution first uses MATCH_DEFAULT_ONLY, then retries with no flags, which also matches
        // activities lacking the default category; runtime exceptions from either attempt fall
        // through to error 20005.
        ResolveInfo resolveActivity = null;
        try {
            resolveActivity = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            MsiLog.e("login fail resolveActivity RuntimeException1");
        }
        if (resolveActivity == null || resolveActivity.activityInfo == null) {
            try {
                resolveActivity = packageManager.resolveActivity(intent, 0);
            } catch (RuntimeException e2) {
            }
        }
        if (resolveActivity != null && resolveActivity.activityInfo != null) {
            // Request code 97 tags this launch; the reply to the caller is driven by
            // LoginEventSubscriber on the login event stream, not by this method.
            msiCustomContext.startActivityForResult(intent, 97);
        } else {
            msiCustomContext.reportError(500, "resolveActivity is null", new MsiErrors(3, 20005));
        }
    }

    /**
     * One-shot listener for a pending login request: it detaches on the first event, then maps
     * that event to a success or an error.
     */
    public static final class LoginEventSubscriber implements Action1<UserCenter.LoginEvent> {
        public final Context appContext;
        public final MsiCustomContext context;
        public final ApiCallback2<MtLoginResponse> callback;
        /**
         * Assigned by startLogin only after subscribe returns, so it can still be null when call
         * runs; call checks for that.
         */
        public Subscription subscription;

        public LoginEventSubscriber(Context appContext, MsiCustomContext msiCustomContext, ApiCallback2<MtLoginResponse> callback) {
            this.context = msiCustomContext;
            this.callback = callback;
            this.appContext = appContext;
        }

        @Override
        public final void call(UserCenter.LoginEvent loginEvent) {
            // Unsubscribing before handling stops later login events from answering this request
            // again.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Without an application context, the event is dropped and the request gets no reply.
            if (appContext == null) {
                return;
            }
            // login and update both count as success; any other event type is reported as internal
            // error 20006.
            if (loginEvent.type == UserCenter.LoginEventType.login || loginEvent.type == UserCenter.LoginEventType.update) {
                //获取到session后再返回登录结果
                UserManager userManager = UserManager.getInstance();
                // A success event still needs the manager to report a session and a non-null user;
                // otherwise external error 10001 or internal error 20002 is reported.
                if (userManager.isLoggedIn()) {
                    userManager.refreshUserIfStale();
                    User user = userManager.user;
                    if (user == null) {
                        context.reportError(500, "login activity returns success, but login check failed", MsiErrors.internalError(20002));
                        return;
                    }
                    MtLoginResponse mtLoginResponse = new MtLoginResponse();
                    mtLoginResponse.code = user.token;
                    callback.onSuccess(mtLoginResponse);
                } else {
                    context.reportError(500, "", MsiErrors.externalError(10001));
                }
            } else {
                context.reportError(500, "", MsiErrors.internalError(20006));
            }
        }
    }

    /**
     * Logs each login event it receives at error level.
     */
    public static final class LoginEventLogger implements Action1<UserCenter.LoginEvent> {
        @Override
        public final void call(UserCenter.LoginEvent loginEvent) {
            MsiLog.e("MTUserAPI loginEvent: " + loginEvent);
        }
    }

    /**
     * Builds a user info response from the manager's current user, passes it to the callback and
     * also returns it, which lets the sync API share this path. Not being logged in gives external
     * error 10001 and a null user gives internal error 20002; both cases return an empty response
     * and never call the callback.
     */
    public final MtUserInfoResponse fetchUserInfo(MsiCustomContext msiCustomContext, ApiCallback2<MtUserInfoResponse> callback) {
        UserManager manager = UserManager.getInstance();
        if (!manager.isLoggedIn()) {
            msiCustomContext.reportError(HttpURLConnection.HTTP_INTERNAL_ERROR, "用户未登录，获取userId失败", MsiErrors.externalError(10001));
            return new MTUserInfoImplResponse();
        }
        manager.refreshUserIfStale();
        User user = manager.user;
        if (user == null) {
            msiCustomContext.reportError(HttpURLConnection.HTTP_INTERNAL_ERROR, "获取用户信息失败，user为空", MsiErrors.internalError(20002));
            return new MTUserInfoImplResponse();
        }
        MTUserInfoImplResponse.MTUserInfoImpl userInfo = new MTUserInfoImplResponse.MTUserInfoImpl();
        userInfo.nickName = user.username;
        userInfo.avatarUrl = user.avatarurl;
        // Gender, country and language are fixed values; the fields after them are copied from the
        // user.
        userInfo.gender = 0;
        CIPStorageCenter instance = MsiGlobals.cipStorage;
        userInfo.country = "中国";
        userInfo.language = "zh_CN";

        userInfo.token = user.token;
        userInfo.userId = user.id;
        // The text form mirrors the numeric id, e.g. id 12345 becomes "12345".
        userInfo.userIdString = String.valueOf(userInfo.userId);
        userInfo.userChannel = user.userChannel;
        // Only newreg equal to 1 marks a new user; 0 or any other value yields false.
        userInfo.isNewUser = user.newreg == 1;
        userInfo.phoneNumber = user.mobile;
        userInfo.hasPassword = user.hasPassword;
        userInfo.safetyLevel = user.safetyLevel;

        MTUserInfoImplResponse mtUserInfoImplResponse = new MTUserInfoImplResponse();
        mtUserInfoImplResponse.userInfo = userInfo;
        // type is always "mt" here. unionId comes from the locally stored one-id, and uuid from
        // the provider factory, which must be an MsiAppInfoProvider or the cast throws
        // ClassCastException.
        mtUserInfoImplResponse.type = "mt";
        mtUserInfoImplResponse.unionId = OneIdHandler.getInstance(MsiGlobals.appContext).getOneIdThroughLocal();
        mtUserInfoImplResponse.uuid = ((MsiAppInfoProvider) MsiGlobals.providerFactory).getUuid();
        callback.onSuccess(mtUserInfoImplResponse);

        return mtUserInfoImplResponse;
    }

    /**
     * The async variant delivers its result only through the ApiCallback; the returned response is
     * discarded.
     */
    @MsiApiDefaultImpl
    @Override
    public final void getMTUserInfo(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        fetchUserInfo(msiCustomContext, new ApiCallback<>(msiCustomContext));
    }

    /**
     * The sync variant runs the same fetch and returns its response, and the ApiCallback is still
     * invoked on success.
     */
    @Override
    @MsiApiDefaultImpl
    public final MtUserInfoResponse getMTUserInfoSync(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        return fetchUserInfo(msiCustomContext, new ApiCallback<>(msiCustomContext));
    }

    /**
     * Same path as mtGetUserInfo, under the getUserInfo name.
     */
    @Override
    @MsiApiDefaultImpl
    public final void getUserInfo(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        fetchUserInfo(msiCustomContext, new ApiCallback<>(msiCustomContext));
    }

    /**
     * login and mtLogin share startLogin, each with its own context and callback.
     */
    @Override
    @MsiApiDefaultImpl
    public final void msiLogin(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        startLogin(msiCustomContext, new ApiCallback<>(msiCustomContext));
    }

    @Override
    @MsiApiDefaultImpl
    public final void msiMtLogin(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        startLogin(msiCustomContext, new ApiCallback<>(msiCustomContext));
    }

    /**
     * 登出
     *
     * @param params     params
     * @param apiContext apiContext
     */
    @MsiApiDefaultImpl
    @Override
    public final void msiMtLogout(MtLogoutParam params, ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);
        // Only a logout whose eventFrom is "user" proceeds; null or any other value fails the call
        // without touching the session, and params itself must be non-null.
        if (!TextUtils.equals("user", params.eventFrom)) {
            msiCustomContext.fail();
            return;
        }
        UserManager.getInstance();
        // An exception from positiveLogout is logged and reported as internal error 20001.
        try {
            UserCenter.getInstance(MsiGlobals.appContext).positiveLogout();
        } catch (Exception e) {
            MsiLog.e("exception when positiveLogout log out: " + e.toString());
            msiCustomContext.reportError(500, "positiveLogout log out failed", MsiErrors.internalError(20001));
        }
        msiCustomContext.reportSuccess("");
    }

    @Override
    @MsiApiDefaultImpl
    public final void mtCheckSession(ApiContext apiContext) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) apiContext);

        // Only the manager's logged-in flag is checked, with no user refresh, unlike the login and
        // user-info paths.
        if (UserManager.getInstance().isLoggedIn()) {
            msiCustomContext.reportSuccess(null);
        } else {
            msiCustomContext.reportError(HttpURLConnection.HTTP_INTERNAL_ERROR, "没有获取到用户信息", MsiErrors.externalError(10001));
        }
    }

    @MsiApiDefaultImpl
    @Override
    public final MtCheckSessionResponse checkSessionSync(ApiContext apiContext) {
        new MsiCustomContext((MsiContext) apiContext);

        UserManager userManager = UserManager.getInstance();
        // isLogin keeps the response's initial value unless the manager reports a session, and no
        // error is raised either way, so a logged-out caller still gets a normal response.
        MtCheckSessionResponse response = new MtCheckSessionResponse();
        if (userManager.isLoggedIn()) {
            response.isLogin = true;
        }

        return response;
    }
}
