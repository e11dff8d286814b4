/*
 * Holds the app's account state in one shared instance: a Yum user id and profile kept in memory
 * and mirrored to AppStorage, plus a register step saved in UserStorage and, per user, in
 * AppStorage. Login counts only when UserCenter reports a login and a Yum user id is set, so
 * refreshUserInfo and the business-code branch of handleAuthError rely on YumLoginCallback having
 * called setUserId. The network methods report through CompletableFutures that are completed with
 * false or null on failure, not exceptionally. clearLocalSession tears local state down in a fixed
 * order and returns to the entry screen.
 */
package com.fenrevik.aiyum.feature;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.c_2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.LogoutInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.AccountErrorMarker;
import com.fenrevik.aiyum.foundation.network.YumNetworkErrorBase;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.storage.AppStorage;
import com.fenrevik.aiyum.foundation.storage.UserStorage;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Yum 账号体系管理类（单例）
 * 管理登录状态、用户信息、阶段判断，以及对 UserCenter 的封装
 */
public final class AccountManager {

    /**
     * Built during class initialization, so the first use of AccountManager reads the saved user
     * id and register step from storage.
     */
    public static final AccountManager INSTANCE = new AccountManager();

    /**
     * Shared UserCenter used for login state, token, user and logout; LoginEventSubscriber and
     * YumLoginCallback use it too.
     */
    public static final UserCenter USER_CENTER = UserCenter.getInstance(c_2.a);

    /**
     * Read and written under this instance's lock through getUserInfo and setUserInfo; cleared by
     * clearLocalSession.
     */
    public UserInfoDTO userInfo;
    /**
     * Run by YumLoginCallback after each successful Yum login, when non-null.
     */
    public Runnable loginCallback;
    /**
     * Volatile so other threads see the latest step; values set here are 1 by default, -1 after
     * clearLocalSession, and 1, 3, 4 or 5 after login.
     */
    public volatile int registerStep = 1;
    /**
     * LoginEventSubscriber sets this back to false when its event stream fails or completes.
     */
    public boolean eventSubscribed = false;
    /** 预取手机号的结果 */
    public final CompletableFuture<String> phoneNumberFuture;
    /** logoutInProgress - Logout in progress flag */
    public boolean logoutInProgress;
    /**
     * Yum user id, separate from UserCenter's id; setUserId mirrors it under storageKeyYumUserId.
     */
    public String userId;

    private AccountManager() {
        phoneNumberFuture = new CompletableFuture<>();
        logoutInProgress = false;
        // userId must be restored first, because readRegisterStep compares it with the user id
        // saved next to the step.
        userId = AppStorage.INSTANCE.getString("storageKeyYumUserId", null);
        registerStep = readRegisterStep();
    }

    /**
     * 注销 Yum 账号
     *
     * @return 注销是否成功
     */
    @NonNull
    public CompletableFuture<Boolean> destroyYumAccount() {
        // Completes with true once the destroy call gets a response, after the local session is
        // cleared, and with false when the request fails.
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        YumLoginService service = YumNetworkService.create(YumLoginService.class);
        Map<String, Object> params = Map.of("action", "destroy");
        service.destroy(params).enqueue(new h<CommonResultDTO>() {
            @Override
            public void onResponse(Call<CommonResultDTO> call, @NonNull Response<CommonResultDTO> response) {
                LogHelper.log("YumAccount", "注销 Yum 账号成功");
                // Clearing before completing means callers see the logged-out state already in
                // place when the future resolves.
                clearLocalSession();
                future.complete(true);
            }

            @Override
            public void onFailure(Call<CommonResultDTO> call, Throwable e) {
                LogHelper.log("YumAccount", "注销 Yum 账号失败");
                future.complete(false);
            }
        });

        return future;
    }

    @Nullable
    public String getAvatarUrl() {
        return AppStorage.INSTANCE.getString("storageKeyAvatarUrl", null);
    }

    /**
     * Uses the AppStorage copy only when it was saved for the current Yum user id; otherwise falls
     * back to UserStorage, then to 1. Example: current id "a" with saved id "b" returns
     * UserStorage's value.
     */
    public int readRegisterStep() {
        String currentUserId = getUserId();
        String savedUserId = AppStorage.INSTANCE.getString("storageKeyYumRegisterStepYumUserId", null);
        if (TextUtils.isEmpty(currentUserId) || !TextUtils.equals(currentUserId, savedUserId)) {
            // 如果当前用户id为空或者与保存到AppStorage的注册步骤关联的用户id不一致，则忽略掉AppStorage里的注册步骤
            return UserStorage.INSTANCE.getInteger("YumRegisterStep", 1);
        }
        return AppStorage.INSTANCE.getInteger("storageKeyYumRegisterStep", 1);
    }

    /**
     * Only errors whose cause is an AccountErrorMarker are handled. HTTP codes 401 to 405 always
     * start a negative logout; business code 101000 does so only when isLoggedIn is false.
     * Example: 403 logs out, while 101000 with a logged-in user is ignored. logoutInProgress lets
     * only one logout start.
     */
    public <T> void handleAuthError(Call<T> call, Throwable error) {
        YumNetworkErrorBase err = YumNetworkService.uniformedError(error);
        int code = err.getCode();
        if (!(err.getCause() instanceof AccountErrorMarker)) {
            return;
        }
        boolean isHttpAuth = code >= 401 && code <= 405;
        boolean isBizAuth = code == 101000 && !isLoggedIn();
        if (isHttpAuth || isBizAuth) {
            // The failing request URL and code travel in the LogoutInfo, so the logout records
            // which call triggered it.
            String path = call.request().url();
            if (logoutInProgress) {
                LogHelper.log(null, "negativeLogout already in progress, skip");
                return;
            }
            // set logout in progress flag
            logoutInProgress = true;
            LogoutInfo info = new LogoutInfo(
                    "yum",
                    new LogoutInfo.NativeUrlData(path, code),
                    null
            );
            USER_CENTER.negativeLogout(info, new LogoutCallback(this));
        }
    }

    /**
     * 打开 UserCenter 登录页面
     */
    public void startLogin() {
        // Does nothing when the context is null, and any exception is logged and swallowed, so
        // callers get no signal of failure.
        try {
            Context context = c_2.a;
            if (context != null) {
                USER_CENTER.startLoginActivity(context);
            }
        } catch (Exception e) {
            Log.e("YumAccount", "启动登录页面失败" + e.getMessage(), e);
        }
    }

    /**
     * Both checks matter: after UserCenter logs in but before YumLoginCallback stores the Yum id,
     * this still returns false.
     */
    public boolean isLoggedIn() {
        return USER_CENTER.isLogin() && !TextUtils.isEmpty(getUserId());
    }

    /**
     * Since userId is cleared before setRegisterStep(-1), the -1 reaches only UserStorage; the
     * per-user AppStorage copy keeps that user's last step. The id synced to CIPStorageCenter
     * comes from UserCenter, not from the cleared Yum id.
     */
    public void clearLocalSession() {
        LogHelper.log(null, "yum logout");
        // 1. 清除登录标识和用户信息
        setUserInfo(null);
        setUserId(null);
        // 2. 注册步骤置为 -1
        setRegisterStep(-1);
        // 3. 同步 cipStorage 中的用户 id
        CIPStorageCenter.updateUserId(getUserIdString(), c_2.a);
        // 4. 回到入口页面
        EntryActivity.launchFromLogout();
    }

    @NonNull
    public String getToken() {
        return USER_CENTER.getToken();
    }

    @NonNull
    public String getUserName() {
        final String defaultUsername = "";
        // An absent UserCenter user gives an empty string, and so does a null result from
        // UserMobileMapper, because Optional.map turns null into empty.
        return Optional.ofNullable(USER_CENTER.getUser())
                .map(UserMobileMapper.INSTANCE)
                .orElse(defaultUsername);
    }

    @NonNull
    public String getUserIdString() {
        // This UserCenter id is the one synced to CIPStorageCenter; it is not the Yum userId.
        return String.valueOf(USER_CENTER.getUserId());
    }

    @Nullable
    public UserInfoDTO getUserInfo() {
        synchronized (this) {
            return userInfo;
        }
    }

    @Nullable
    public String getUserId() {
        synchronized (this) {
            return userId;
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so isUserId(null) is true while no user id is
     * stored.
     */
    public boolean isUserId(String id) {
        return Objects.equals(getUserId(), id);
    }

    /**
     * UserStorage is always written; the per-user AppStorage copy and its owner id are written
     * only when a Yum user id exists and step is non-negative, so -1 never lands there. The logged
     * result covers only the UserStorage write.
     */
    public void setRegisterStep(int step) {
        registerStep = step;
        boolean persisted = UserStorage.INSTANCE.setInteger("YumRegisterStep", step);
        String currentUserId = getUserId();
        if (!TextUtils.isEmpty(currentUserId) && step >= 0) {
            AppStorage.INSTANCE.setString("storageKeyYumRegisterStepYumUserId", currentUserId);
            AppStorage.INSTANCE.setInteger("storageKeyYumRegisterStep", step);
        }
        LogHelper.log("YumAccount", "更新注册步骤: " + step + ", 持久化结果: " + persisted);
    }

    public void setUserInfo(UserInfoDTO info) {
        synchronized (this) {
            userInfo = info;
        }
        // A profile without an avatar removes the cached URL, so getAvatarUrl cannot return an
        // avatar from an earlier profile.
        if (info != null && info.avatarUrl != null) {
            AppStorage.INSTANCE.setString("storageKeyAvatarUrl", info.avatarUrl);
        } else {
            AppStorage.INSTANCE.remove("storageKeyAvatarUrl");
        }
    }

    public void setUserId(String userId) {
        synchronized (this) {
            this.userId = userId;
        }
        // A null id removes the key instead of storing null.
        if (userId == null) {
            AppStorage.INSTANCE.remove("storageKeyYumUserId");
        } else {
            AppStorage.INSTANCE.setString("storageKeyYumUserId", userId);
        }
    }

    /**
     * 拉取 Yum 用户信息并缓存
     *
     * @return 用户信息，未登录或失败时为 null
     */
    @NonNull
    public CompletableFuture<UserInfoDTO> refreshUserInfo() {
        // Completes with null when not logged in, on a null body or on failure; only a non-null
        // body is cached through setUserInfo before completing.
        CompletableFuture<UserInfoDTO> future = new CompletableFuture<>();
        if (!isLoggedIn()) {
            future.complete(null);
            return future;
        }
        YumLoginService service = YumNetworkService.create(YumLoginService.class);
        service.getYumUserInfo().enqueue(new h<UserInfoDTO>() {
            @Override
            public void onResponse(Call<UserInfoDTO> call, @NonNull Response<UserInfoDTO> response) {
                UserInfoDTO res = response.body();
                if (res == null) {
                    future.complete(null);
                } else {
                    setUserInfo(res);
                    future.complete(res);
                }
            }

            @Override
            public void onFailure(Call<UserInfoDTO> call, Throwable e) {
                LogHelper.log(null, "更新用户信息失败");
                future.complete(null);
            }
        });
        return future;
    }
}
