/*
 * Sends commands from Java to a Chromium-side bridge class, which is loaded by reflection through
 * the WebView class loader, and reports the channel's health. When the remote feature switch
 * allows, verifyChannel sends a numbered tag. It then schedules a check 10 seconds later that
 * reports status "0" unless the tag is in verifiedChannels by then. A failure to load or invoke
 * the bridge reports status "1".
 */
package com.meituan.mtwebkit.internal.channel;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.MTWebViewFeatureList;
import com.meituan.mtwebkit.internal.ReflectionHelper;
import com.meituan.mtwebkit.internal.Logger;
import com.meituan.mtwebkit.internal.reporter.ReportHelper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MessageChannelManager {

    public static final ConcurrentHashMap<String, MTValueCallback<String>> callbacks = new ConcurrentHashMap<>();

    public static final LinkedList pendingMessages = new LinkedList();

    public static final Object lock = new Object();

    /**
     * This flag is set before the load is tried, so the bridge is loaded at most once per process.
     */
    public static volatile boolean bridgeInitialized = false;

    public static volatile ReflectionHelper chromiumBridge;

    public static int verifyCounter = 0;
    /**
     * These are the tags looked up by the delayed check in verifyChannel.
     */
    public static volatile ArrayList verifiedChannels = new ArrayList();

    public static final class ChannelMarker {
    }

    public static void verifyChannel() throws ExecutionException, InterruptedException {
        // With the remote feature off, nothing is sent and no check is scheduled.
        if (!MTWebViewFeatureList.checkRemoteIfSupport("feature_mtwebview_message_channel_report")) {
            return;
        }
        // The counter makes each tag distinct, e.g. "channel verify0" on the first call and
        // "channel verify1" on the next.
        final String verifyTag = new StringBuilder("channel verify").append(verifyCounter++).toString();
        sendToChromium("channelVerify", verifyTag);
        // Reports status "0" if the tag has not been acknowledged within 10 seconds.
        ScheduledExecutorService verifyService = Jarvis.newSingleThreadScheduledExecutor("MessageChannelManager");
        verifyService.schedule(new Runnable() {
            @Override
            public final void run() {
                if (!verifiedChannels.contains(verifyTag)) {
                    ReportHelper.report("MTWebViewChannelStatusReport", "0");
                }
            }
        }, 10*1000, TimeUnit.MILLISECONDS);
        // A new executor is created on every call and shut down right after scheduling, so it
        // takes no other work.
        verifyService.shutdown();
    }

    public static void sendToChromium(@NonNull String action, String command) {
        try {
            if (!bridgeInitialized) {
                bridgeInitialized = true;
                chromiumBridge = ReflectionHelper.load("com.meituan.mtwebview.chromium.reporter.MTWebKitMessageChannelBridge",
                        MTWebView.getWebViewClassLoader());
            }
            Logger.log("MessageChannelManager", "mtwebkitToChromiumChannel 开始调用", null);
            // This calls commandFromJava(String, String) on the bridge with the action and command
            // as the two arguments.
            chromiumBridge.invoke("commandFromJava", ReflectionHelper.arg(action, String.class), ReflectionHelper.arg(command, String.class));
        } catch (Throwable e) {
            Logger.log("MessageChannelManager", "mtwebkitToChromiumChannel 调用失败", null);
            ReportHelper.report("MTWebViewChannelStatusReport", "1");
        }
    }
}
