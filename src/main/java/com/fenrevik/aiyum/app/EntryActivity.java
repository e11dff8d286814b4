/*
 * Runs the launch screen: it rewrites a push-notification click into a VIEW intent, gates the flow
 * on the stored privacy agreement, then either routes a portal URI or shows the opening sequence.
 * proceedAfterPrivacy is the branch point: the static firstLaunch flag sends the first pass in a
 * process to playOpeningVideo, and later passes dispatch the intent's portal URI or finish.
 * Logged-in users see the static opening image and the asynchronous runStartupFlow chain. Other
 * users get the opening video, whose prepared, completion and error listeners resize it and then
 * call cleanupVideoAndShowLogin to reveal the login button. openingVideo is the shared handle that
 * onPause and onDestroy use to stop playback.
 */
package com.fenrevik.aiyum.app;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.base.push.pushservice.util.ROMUtils;
import com.meituan.mark.baseline.Mark;
import com.sankuai.android.jarvis.Jarvis;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.DelayedTask;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.feature.privacy.PrivacyAgreementDialog;
import com.fenrevik.aiyum.feature.privacy.PrivacyPrefs;
import com.fenrevik.aiyum.feature.push.PushUriResolver;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

public class EntryActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity instance and holds for later launches in the same
     * process; after proceedAfterPrivacy clears it, launches route by portal URI instead of
     * replaying the opening.
     */
    public static boolean firstLaunch = true;
    /**
     * Non-null only between adding the video view in playOpeningVideo and its cleanup; onPause and
     * onDestroy check it to decide whether playback needs stopping.
     */
    public AspectVideoView openingVideo = null;
    /**
     * True when the intent carried from_logout; it forces the opening sequence even when
     * MainActivity is still marked alive.
     */
    public boolean fromLogout = false;
    public PrivacyPrefs privacyHelper;

    /**
     * Restarts this activity with the from_logout flag, so proceedAfterPrivacy replays the opening
     * sequence instead of finishing.
     */
    public static void launchFromLogout() {
        Context context = com.meituan.android.singleton.c_2.a;
        Intent intent = new Intent(context, EntryActivity.class);
        intent.putExtra("from_logout", true);
        // Clearing the existing task makes this activity start a fresh one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the main page in a fresh task, as after registration. */
    public static void launchHome() {
        Context context = com.meituan.android.singleton.c_2.a;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity already in the task, so back from
        // the main page does not return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);

        // A notification click is rewritten before anything else reads getIntent(), so
        // getPortalUri and the from_logout check below see the replacement intent.
        Intent launchIntent = getIntent();
        if (launchIntent != null
                && "com.dianping.dpmtpush.CLICK_NOTIFICATION".equals(launchIntent.getAction())) {
            try {
                String urlExtra = launchIntent.getStringExtra("url");
                String jsonMsgExtra = launchIntent.getStringExtra("jsonMsg");
                // A null result means neither extra gave a usable portal URI, and the original
                // intent is kept.
                Uri pushUri = PushUriResolver.pushPortalUriOrNull(urlExtra, jsonMsgExtra);
                if (pushUri != null) {
                    // The replacement is pinned to this package and marked fromPushMsg; it carries
                    // no from_logout extra, so fromLogout reads false afterwards.
                    Intent normalized = new Intent("android.intent.action.VIEW", pushUri);
                    normalized.setPackage(getPackageName());
                    normalized.putExtra("fromPushMsg", true);
                    // Only an intent accepted by this check replaces the launch intent; a rejected
                    // one is only logged.
                    if (com.dianping.base.push.pushservice.util.c_2.a(this, normalized)) {
                        setIntent(normalized);
                    } else {
                        LogHelper.log("EntryActivity", "push click: intent rejected by IntentUtil: " + pushUri);
                    }
                } else {
                    LogHelper.log("EntryActivity", "push click: no valid portal uri, urlExtra=" + urlExtra);
                }
            } catch (Throwable th) {
                Log.e("EntryActivity",
                        "normalizePushNotificationIntent error: " + th.getMessage(), th);
            }
        }

        // Initialize privacy preferences helper
        privacyHelper = PrivacyPrefs.getInstance(this);

        // Check if launched from logout
        Intent intent = getIntent();
        if (intent != null) {
            fromLogout = intent.getBooleanExtra("from_logout", false);
            if (fromLogout) {
                LogHelper.log("EntryActivity", "EntryActivity 从登出启动");
            }
        }

        // Check if user has agreed to privacy policy
        if (privacyHelper.hasAgreedPrivacy()) {
            // User has already agreed, proceed with normal flow
            proceedAfterPrivacy();
        } else {
            // User hasn't agreed yet, show privacy dialog
            PrivacyAgreementDialog privacyDialog = new PrivacyAgreementDialog();
            // Both fields are set before show(); onCreate then returns without calling
            // proceedAfterPrivacy, leaving further progress to the dialog's listener.
            privacyDialog.retainOnDisagree = true;
            privacyDialog.listener = new com.meituan.passport.ActionCallbackHandler(this);
            privacyDialog.show(getSupportFragmentManager(), "PrivacyDialog");
        }
    }


    /**
     * Example for a later launch: a portal URI with host web while logged out passes loginOk and
     * is dispatched, and the same URI with any other host is dropped. The activity finishes in
     * both cases, and debug builds also accept host dev.
     */
    public final void proceedAfterPrivacy() {

        // The user-info refresh starts on every path, before routing or the opening sequence.
        AccountManager.INSTANCE.refreshUserInfo();
        if (firstLaunch) {
            // First launch, play opening video
            playOpeningVideo();
            firstLaunch = false;
        } else {
            // Not first launch
            Uri portalUri = getPortalUri();
            if (portalUri != null) {
                String host = portalUri.getHost();
                boolean loginOk = AccountManager.INSTANCE.isLoggedIn()
                        || "web".equals(host)
                        || (Mark.debug() && "dev".equals(host));
                if (loginOk) {
                    YumPortal.dispatch(this, portalUri);
                }
                finish();
            } else {
                // No portal uri: finish or show opening video
                if (MainActivity.isAlive && !fromLogout) {
                    // MainActivity is already running, just finish this activity
                    finish();
                } else {
                    playOpeningVideo();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clean up video resources
        if (openingVideo != null) {
            // Only playback is stopped here; the view goes away with the activity.
            openingVideo.stopPlayback();
            openingVideo = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stop video playback
        if (openingVideo != null) {
            // Leaving mid-video jumps to the end state: the view is removed and the login button
            // shown. The player argument is null, so cleanup releases nothing; stopPlayback above
            // ends the player.
            openingVideo.stopPlayback();
            cleanupVideoAndShowLogin(openingVideo, null);
            openingVideo = null;
        }
    }

    /**
     * Returns the intent's data only when it passes IyumSchemePredicate. A missing intent, missing
     * data or rejected URI all give null, which proceedAfterPrivacy treats as no portal target.
     */
    public final Uri getPortalUri() {
        return Optional.ofNullable(getIntent())
                .map(Intent::getData)
                .filter(IyumSchemePredicate.INSTANCE)
                .orElse(null);
    }

    /**
     * Adds nextPage only when it is non-null and returns the same intent for chaining.
     */
    public final Intent withNextPage(Intent intent, Uri nextPage) {
        if (nextPage != null) {
            intent.putExtra("nextPage", nextPage);
        }
        return intent;
    }

    /**
     * A logged-in user gets no video: the static opening image is shown and runStartupFlow starts.
     */
    public final void playOpeningVideo() {
        // Check if user is already logged in
        if (AccountManager.INSTANCE.isLoggedIn()) {
            // User is logged in, show the opening image and run the startup flow
            ImageView iv_opening = findViewById(R.id.iv_opening);
            iv_opening.setVisibility(View.VISIBLE);

            runStartupFlow();

        } else {
            // User is not logged in, play the opening video
            try {
                ImageView iv_opening = findViewById(R.id.iv_opening);

                // The video is added as a sibling of the opening image, so the image's parent must
                // be a FrameLayout; otherwise the cast throws and the catch below falls back to
                // the login state.
                FrameLayout container = (FrameLayout) iv_opening.getParent();

                // 使用自定义 AspectVideoView（设置 layoutParams）
                VideoView videoView = createVideoView();
                // createVideoView always builds an AspectVideoView, so this cast holds;
                // openingVideo is set before playback so onPause can stop it.
                openingVideo = (AspectVideoView) videoView;
                container.addView(videoView);

                Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131755010");

                // The prepared listener applies the video's aspect ratio, the completion listener
                // cleans up and may start background init, and the error listener cleans up; all
                // three are registered before the URI is set.
                videoView.setOnPreparedListener(new EntryVideoPreparedListener(videoView));
                videoView.setOnCompletionListener(new EntryVideoCompletionListener(this, videoView));
                videoView.setOnErrorListener(new EntryVideoErrorListener(this, videoView));

                videoView.setVideoURI(videoUri);
                videoView.start();

            } catch (Exception e) {
                // Any setup failure goes straight to the login state; the null arguments mean no
                // view is removed and no player released.
                LogHelper.log("EntryActivity", "Failed to play video: " + e.getMessage());
                cleanupVideoAndShowLogin(null, null);
            }
        }
    }

    /**
     * 创建并设置视频播放视图
     */
    public final VideoView createVideoView() {
        // The WRAP_CONTENT size is overridden by AspectVideoView.onMeasure once the prepared
        // listener supplies the video dimensions.
        AspectVideoView videoView = new AspectVideoView(this);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        ));
        videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        videoView.setAlpha(0f); // 开始时透明

        // 确保不在顶层z-order
        try {
            // A failure in these setters only logs a warning, and the view is still returned.
            // Media-overlay ordering keeps the video surface above the window but below any
            // surface set on top.
            videoView.setMediaController(null);
            videoView.setZOrderOnTop(false);
            videoView.setZOrderMediaOverlay(true);
        } catch (Exception e) {
            Log.e("EntryActivity", "VideoView setup warning: " + e.getMessage(), e);
        }
        return videoView;
    }

    /**
     * 清理视频资源与过渡图，并显示登录按钮
     */
    public final void cleanupVideoAndShowLogin(VideoView videoView, MediaPlayer mediaPlayer) {
        // Accepts null for either argument: a null view skips removal and a null player skips
        // release, while the image and login button are shown in every case.
        ImageView iv_opening = findViewById(R.id.iv_opening);

        // 移除视频视图
        if (videoView != null) {
            FrameLayout container = (FrameLayout) iv_opening.getParent();
            container.removeView(videoView);
        }

        // 释放媒体播放器
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // Cleared here as well, so an onPause after completion or error finds nothing to stop.
        openingVideo = null;

        // 确保过渡图在视频结束后继续显示
        iv_opening.setVisibility(View.VISIBLE);

        // 显示登录按钮
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setVisibility(View.VISIBLE);
        btn_login.setOnClickListener(new com.meituan.android.yoda.fragment.face.FaceClickListener(this, 2));
    }

    /**
     * 开始后台初始化
     */
    public final void startBackgroundInit() {
        AccountManager accountManager = AccountManager.INSTANCE;
        accountManager.loginCallback = new com.meituan.passport.DispatchRunnable(this, 2);
        // The background task reaches the activity only through this weak reference, so a pending
        // task does not keep a finished activity from being collected.
        WeakReference<EntryActivity> activityRef = new WeakReference<>(this);
        ThreadUtil.runInBackground(new DelayedTask(accountManager, activityRef));
    }

    /**
     * Chains three stages. LocationPermissionFunction runs on the default async pool and
     * FrameUpdateConsumer on the yum-entry thread. The final runnable runs on whichever thread
     * completes the stage before it.
     */
    public final void runStartupFlow() {
        // The final runnable gets the activity through this reference, so it can see that the
        // activity has been collected in the meantime.
        final WeakReference<EntryActivity> activityRef = new WeakReference<>(this);
        // Each call creates a new single-thread executor.
        ExecutorService invokeExecutor = Jarvis.newSingleThreadExecutor("yum-entry");
        CompletableFuture locationFuture;
        // Huawei devices other than Honor take a separate location path
        boolean huaweiSpecialHandling = ROMUtils.a()
                && !(ROMUtils.isHonorRom && "HONOR".equalsIgnoreCase(Build.MANUFACTURER));
        if (huaweiSpecialHandling) {
            LogHelper.log("Location", "Huawei special handling");
            locationFuture = YumLocationManager.checkPermission(this);
        } else {
            locationFuture = YumLocationManager.locateWithPermission(this);
        }
        locationFuture.thenComposeAsync(new LocationPermissionFunction(this))
                .thenAcceptAsync(FrameUpdateConsumer.INSTANCE, invokeExecutor)
                .thenRun(new com.sankuai.eh.component.web.bridge.local.BridgeTaskRunnable(this, activityRef, 1));
    }

    /**
     * VideoView that grows one side past the measure spec so the video covers the whole box while
     * keeping its aspect ratio.
     */
    public static final class AspectVideoView extends VideoView {
        /**
         * Video pixel size set by EntryVideoPreparedListener; it stays zero until then, and
         * onMeasure then uses the spec sizes unchanged.
         */
        public int videoWidth;
        public int videoHeight;

        public AspectVideoView(Context context) {
            super(context);
        }

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Default to screen size if video size not known yet
            if (videoWidth > 0 && videoHeight > 0) {
                float aspectRatio = (float) videoWidth / (float) videoHeight;
                float screenAspectRatio = (float) screenWidth / (float) screenHeight;

                // Example: a 1920x1080 video (ratio 1.78) in a 1080x2340 spec (0.46) takes the
                // first branch and measures 4160x2340. A video ratio at or below the screen's
                // takes the second branch and grows the height instead.
                if (aspectRatio > screenAspectRatio) {
                    // Video is wider than screen
                    screenWidth = Math.round(screenHeight * aspectRatio);
                } else {
                    // Video is taller than screen
                    screenHeight = Math.round(screenWidth / aspectRatio);
                }
            }
            setMeasuredDimension(screenWidth, screenHeight);
        }
    }
}
