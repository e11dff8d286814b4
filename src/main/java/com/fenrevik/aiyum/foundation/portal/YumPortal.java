package com.fenrevik.aiyum.foundation.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.HashMap;

/**
 * 项目普通路由表，所有仅仅用来跳转页面的activity，在这里注册PortalHost
 */
@SuppressWarnings("unused")
public final class YumPortal {

    public interface ActivityProvider {
        @Nullable
        Activity getActivity();
    }

    public static final String YUM_PORTAL = "YumPortal";

    /**
     * Maps each host to an Activity class and is filled by registerRoutes; a host missing here
     * makes dispatch log and do nothing. currentActivity returns null while activityProvider is
     * null.
     */
    public final HashMap<String, Class<? extends Activity>> routes = new HashMap<>();
    public ActivityProvider activityProvider = null;

    @Nullable
    public static Activity currentActivity() {
        if (instance.activityProvider == null) {
            return null;
        }
        return instance.activityProvider.getActivity();
    }

    public static final YumPortal instance = new YumPortal();

    private YumPortal() {

    }

    /**
     * 统一的跳转方式，根据构造好的uri跳转
     */
    public static void dispatch(Context context, Uri uri) {
        if (context == null || uri == null) {
            LogHelper.log(YUM_PORTAL, "Invalid context or uri");
            return;
        }

        String scheme = uri.getScheme();
        if (MEDIA_TEXT_SCHEME.equals(scheme)) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                LogHelper.log(YUM_PORTAL, "Missing host in uri: " + uri.toString());
                return;
            }

            if (YUM_SCHEME_USER.equals(host)) {
                String userId = uri.getQueryParameter(USER_ID);
                if (TextUtils.isEmpty(userId)) {
                    userId = uri.getQueryParameter(GUEST_USER_ID_2);
                }
                if (TextUtils.isEmpty(userId)) {
                    userId = uri.getQueryParameter(GUEST_USER_ID_3);
                }
                if (TextUtils.isEmpty(userId)) {
                    userId = uri.getQueryParameter(GUEST_USER_ID);
                }

                // With no id, fall back to an openId, trying yumUserOpenId before yumUserOpenID;
                // if neither is present, the link is dropped.
                if (TextUtils.isEmpty(userId)) {
                    String openId = uri.getQueryParameter(GUEST_USER_OPEN_ID);
                    if (TextUtils.isEmpty(openId)) {
                        openId = uri.getQueryParameter(GUEST_USER_OPEN_ID_OLD);
                    }

                    if (TextUtils.isEmpty(openId)) {
                        LogHelper.log(YUM_PORTAL, "Missing userId in uri: " + uri.toString());
                        return;
                    }

                    AccountManager accountManager = AccountManager.INSTANCE;
                    if (accountManager.getUserInfo() != null &&
                            openId.equals(accountManager.getUserInfo().yumUserOpenId)) {
                        dispatch(context,
                                new Uri.Builder().scheme(MEDIA_TEXT_SCHEME).authority(YUM_SCHEME_ME).build());
                    } else {
                        // Otherwise the id is fetched asynchronously. UserInfoCallback later opens
                        // the guest page with no source uri, so the city parameters from this link
                        // are lost.
                        YumNetworkService.create(UserInfoService.class)
                                .getUserInfoByOpenId(openId)
                                .enqueue(new UserInfoCallback(context, openId));
                    }
                    return;
                }

                // The original uri is passed so that openGuest can copy its cityId and cityName.
                openGuest(context, userId, uri);
                return;
            }

            Class<? extends Activity> targetClass;
            targetClass = instance.routes.get(host);

            if (targetClass == null) {
                LogHelper.log(YUM_PORTAL, "No activity registered for host: " + host);
                return;
            }

            // Any failure to start, e.g. ActivityNotFoundException, is logged instead of thrown.
            try {
                Intent intent = new Intent(context, targetClass);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                LogHelper.log(YUM_PORTAL, "Failed to open activity for host " + host + ": " + e.getMessage());
            }
        } else if (HTTPS_SCHEME.equals(scheme)) {
            openUrl(context, uri.toString());
        } else {
            LogHelper.log(YUM_PORTAL, "Unsupported scheme: " + scheme);
        }
    }

    public static void open(Context context, Uri uri) {
        dispatch(context, uri);
    }

    public static void open(Context context, String url) {
        openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        if (context == null || url == null) {
            LogHelper.log(YUM_PORTAL, "Invalid context or url");
            return;
        }

        if (url.startsWith(MEDIA_TEXT_SCHEME_PREFIX)) {
            Uri parsed = Uri.parse(url);
            dispatch(context, parsed);
        } else if (url.startsWith(HTTPS_SCHEME_PREFIX)) {
            Uri webUri = buildWebUri(url);
            dispatch(context, webUri);
        } else {
            LogHelper.log(YUM_PORTAL, "Invalid url: " + url);
        }
    }

    public static void openGuest(Context context, @NonNull String guestUserId, @Nullable Uri sourceUri) {
        Uri.Builder builder = new Uri.Builder().scheme(MEDIA_TEXT_SCHEME);
        if (AccountManager.INSTANCE.isUserId(guestUserId)) {
            builder.authority(YUM_SCHEME_ME);
        } else {
            builder.authority("guest").appendQueryParameter(GUEST_USER_ID, guestUserId);
            if (sourceUri != null) {
                String sourceCityId = sourceUri.getQueryParameter(PortalLink.QueryKey.CITY_ID.getName());
                String sourceCityName = sourceUri.getQueryParameter(PortalLink.QueryKey.CITY_NAME.getName());
                // cityId is copied only when non-empty and not "0", and cityName only along with
                // it; e.g. cityId=0&cityName=X copies neither.
                if (!TextUtils.isEmpty(sourceCityId) && !"0".equals(sourceCityId)) {
                    builder.appendQueryParameter(PortalLink.QueryKey.CITY_ID.getName(), sourceCityId);
                    if (!TextUtils.isEmpty(sourceCityName)) {
                        builder.appendQueryParameter(PortalLink.QueryKey.CITY_NAME.getName(), sourceCityName);
                    }
                }
            }
        }
        Uri uri = builder.build();
        dispatch(context, uri);
    }

    /**
     * 构造web页面的uri
     */
    @Nullable
    public static Uri buildWebUri(@NonNull String url) {
        // Returns null for empty or non-https input, which dispatch then logs as an invalid uri.
        if (TextUtils.isEmpty(url) || !url.startsWith(HTTPS_SCHEME_PREFIX)) {
            return null;
        }

        // The whole https url becomes a single url query value, so Uri.Builder encodes its own ?
        // and & characters.
        Uri.Builder builder = new Uri.Builder()
                .scheme(MEDIA_TEXT_SCHEME)
                .authority(YUM_SCHEME_WEB)
                .appendQueryParameter(YUM_SCHEME_WEB_URL, url);

        try {
            // 参数透传补传notitlebar
            String notitlebar = Uri.parse(url).getQueryParameter("notitlebar");
            if ("1".equals(notitlebar)) {
                builder.appendQueryParameter("notitlebar", "1");
            }
        } catch (Exception e) {
            LogHelper.log(YUM_PORTAL, "Failed to parse webUrl for notitlebar parameter: " + e.getMessage());
        }

        return builder.build();
    }

    /**
     * 扫描应用中的 Activity，按 PortalHost 注解注册所有路由
     *
     * @param context 上下文
     */
    public final void registerRoutes(@NonNull Context context) throws Exception {

        // 通过PackageManager获取应用的ActivityInfo
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        // Requesting GET_ACTIVITIES lists the package's activities; null means there are none, so
        // nothing is registered.
        if (packageInfo.activities == null) {
            return;
        }

        Class<Activity> activity = Activity.class;
        // 遍历所有Activity
        for (ActivityInfo activityInfo : packageInfo.activities) {
            try {
                // Each class is loaded by name, and one that cannot be loaded is logged and
                // skipped without stopping the scan.
                Class<?> activityClass = Class.forName(activityInfo.name);
                if (activity.isAssignableFrom(activityClass)) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> clazz = (Class<? extends Activity>) activityClass;
                    PortalHost hostAnnotation = clazz.getAnnotation(PortalHost.class);
                    if (hostAnnotation != null) {
                        String host = hostAnnotation.value();
                        // A later Activity with the same host replaces an earlier one, in the
                        // order packageInfo lists them.
                        routes.put(host, clazz);
                        LogHelper.log(YUM_PORTAL, "Registered route: " + host + " -> " + clazz.getSimpleName());
                    }
                }
            } catch (ClassNotFoundException e) {
                LogHelper.log(YUM_PORTAL, "Could not load activity class: " + activityInfo.name);
            }
        }
    }

    private static final String YUM_SCHEME_ME = "me";

    private static final String YUM_SCHEME_USER = "user";
    private static final String YUM_SCHEME_WEB = "web";

    private static final String USER_ID = "userId";
    private static final String GUEST_USER_ID = "guestUserId";
    /**
     * Differs from GUEST_USER_ID_3 only in letter case; getQueryParameter matches names exactly,
     * so dispatch tries both.
     */
    private static final String GUEST_USER_ID_2 = "yumUserId";
    private static final String GUEST_USER_ID_3 = "yumUserid";
    private static final String YUM_SCHEME_WEB_URL = "url";
    private static final String MEDIA_TEXT_SCHEME = "iyum";
    private static final String MEDIA_TEXT_SCHEME_PREFIX = MEDIA_TEXT_SCHEME + "://";
    private static final String HTTPS_SCHEME = "https";
    private static final String HTTPS_SCHEME_PREFIX = HTTPS_SCHEME + "://";

    // 按 openId 查询用户时使用的参数名
    private static final String GUEST_USER_OPEN_ID = "yumUserOpenId";
    // 同一参数大小写不同的写法，一并兼容
    private static final String GUEST_USER_OPEN_ID_OLD = "yumUserOpenID";

    /**
     * The lookup sends the openId as the yumUserOpenId query parameter, and UserInfoCallback
     * handles its result.
     */
    public interface UserInfoService {
        @GET("/api/user/guest/info/openid")
        Call<UserInfoResponse> getUserInfoByOpenId(@Query(GUEST_USER_OPEN_ID) String yumUserOpenId);
    }

    @Keep
    public static class UserInfoResponse {
        /**
         * The only field that is read, by UserInfoCallback and PortalRunnable; an empty or null
         * value counts as a failed lookup.
         */
        public String yumUserId;

        private UserInfoResponse() {
        }
    }
}
