/**
 * Stand-in for the maker's push SDK facade (under its shrunk name). There is no push server: start
 * (e) keeps the app config, and registers the vendor channels given to a that the device supports;
 * their tokens arrive through PushTokenReporter, and d answers the last one.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class g {
    /** Log tag of the push SDK. */
    public static final String a_4 = "DPPush";
    /** Log-upload hook set by the host; unused here. */
    public static volatile b_2 e;
    /** Set by the host: keep push closed while the app is in the background. */
    public static volatile boolean g;
    /** Whether push has been started. */
    public static volatile boolean l;
    /** The app config given at start. */
    public static volatile i config;
    private static final List<PushChannelConstants.PushChannelCallback> channels = new CopyOnWriteArrayList<>();

    private g() {
    }

    /** Adds a vendor push channel. */
    public static void a(PushChannelConstants.PushChannelCallback channel) {
        if (channel != null && !channels.contains(channel)) {
            channels.add(channel);
        }
    }

    /** Whether push is to be set up in this process (the main process). */
    public static boolean f(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    /** Starts push with the app config; password and catAppId identify the app to the push server. */
    public static synchronized void e(Context context, i appConfig, String password, int catAppId) {
        Context app = context.getApplicationContext();
        PushChannelConstants.context = app != null ? app : context;
        config = appConfig;
        if (l) {
            return;
        }
        l = true;
        PushLogger.log(a_4, "start push, debug=" + (appConfig != null && appConfig.i()));
        for (PushChannelConstants.PushChannelCallback channel : channels) {
            try {
                if (channel.isSupported(PushChannelConstants.context)) {
                    channel.prepare();
                    channel.register(PushChannelConstants.context);
                }
            } catch (RuntimeException ex) {
                PushLogger.error(a_4, "channel " + channel.getChannel() + ": " + ex);
            }
        }
    }

    /** Switches between background (true) and foreground (false) mode. */
    public static void b(boolean inBackground) {
        PushLogger.log(a_4, "background mode " + inBackground + (g && inBackground ? " (closed)" : ""));
    }

    /** The last push token reported by any channel, or null. */
    public static String d(Context context) {
        return PushTokenReporter.getLatestToken(context);
    }
}
