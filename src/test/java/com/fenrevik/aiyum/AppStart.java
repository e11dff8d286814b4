package com.fenrevik.aiyum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dianping.nvnetwork.DebugHostInterceptor;
import com.dianping.nvnetwork.NVGlobal;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.stubserver.YumApiServer;
import com.meituan.passport.ActionCallbackHandler;
import com.meituan.passport.api.PassportSignInService;
import com.meituan.passport.pojo.User;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The job tests' common start: the API stand-in, the privacy agreement as the user gives it, a passport login. */
public final class AppStart {
    private static YumApiServer server;
    private static android.app.Application serverApp;

    private AppStart() {
    }

    /** Points the app's NV debug-host switch at the API stand-in, started from its seed data once per test (application). */
    public static synchronized YumApiServer api() throws Exception {
        if (server == null || serverApp != RuntimeEnvironment.getApplication()) {
            if (server != null) {
                server.stop();
            }
            server = YumApiServer.start();
            serverApp = RuntimeEnvironment.getApplication();
        }
        NVGlobal.setDebug(true);
        DebugHostInterceptor.getInstance().enabled = true;
        DebugHostInterceptor.debugHost = server.baseUrl();
        return server;
    }

    /**
     * Robolectric keeps the app's static state between tests in one JVM: this puts back what a new
     * process starts with (first launch, no main page, privacy prefs not read, location not denied, nobody logged in).
     */
    public static void freshProcess() {
        EntryActivity.firstLaunch = true;
        com.fenrevik.aiyum.feature.privacy.YumLocationManager.locationEnabled.set(true);
        com.fenrevik.aiyum.app.MainActivity.isAlive = false;
        com.fenrevik.aiyum.feature.privacy.PrivacyPrefs.instance = null;
        freshOneKeyLogin();
        if (AccountManager.USER_CENTER.isLogin()) {
            logOut();
        }
    }

    /** The carrier one-key state: no SIM read, no number prefetched or awaited yet. */
    private static void freshOneKeyLogin() {
        com.meituan.passport.onekeylogin.OperatorLoginUtil.instance = null;
        com.meituan.passport.onekeylogin.OperatorLoginUtil.operatorTypeInited = false;
        com.meituan.passport.onekeylogin.OperatorLoginCenter center = com.meituan.passport.onekeylogin.OperatorLoginCenter.INSTANCE;
        center.securityPhone = null;
        center.preLoginResult = null;
        center.preLoginInProgress = false;
        center.switchCallback = null;
        center.preLoginState.set(1);
        try {
            java.lang.reflect.Field future = AccountManager.class.getField("phoneNumberFuture");
            future.setAccessible(true);
            future.set(AccountManager.INSTANCE, new java.util.concurrent.CompletableFuture<String>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs out as the settings page does; the idle delivers the logout event before the looper is
     * reset (else the app's login observer stalls for the next test in this JVM).
     */
    public static void logOut() {
        AccountManager.USER_CENTER.positiveLogout();
        AccountManager.INSTANCE.clearLocalSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and agrees to the privacy terms, which runs the launch tasks. */
    public static EntryActivity agree() throws Exception {
        freshProcess();
        api();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        if (!com.fenrevik.aiyum.feature.privacy.PrivacyPrefs.getInstance(entry).hasAgreedPrivacy()) {
            new ActionCallbackHandler(entry).onPrivacyAgreed(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    /** Agrees, then logs in by password through passport and waits for the app's own yumLogin. */
    public static void login(String account) throws Exception {
        agree();
        Map<String, Object> params = new HashMap<>();
        params.put("login", account);
        params.put("pwd", "secret-" + account);
        User user = PassportSignInService.getInstance().loginv7(params, account, "86", null, null).toBlocking().first();
        AccountManager.USER_CENTER.loginSuccess(user);
        await(AccountManager.INSTANCE::isLoggedIn);
    }

    /**
     * Grants location, starts the launcher and gives the device a fix there; waits for the home
     * frame that the startup flow caches for it.
     */
    public static void locatedAt(double latitude, double longitude) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(EntryActivity.class).setup();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        android.location.LocationManager device = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        await(() -> !shadowOf(device).getLocationUpdateListeners().isEmpty()); // the entry's one-shot locate listens
        shadowOf(device).simulateLocation(here);
        await(() -> com.fenrevik.aiyum.feature.CityCache.getFrameData() != null);
    }

    /** Idles the main looper until the condition holds (background work and HTTP run on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type (with the text, if given) in the tree. */
    public static <T extends android.view.View> T find(android.view.View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((android.widget.TextView) v).getText()))) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
