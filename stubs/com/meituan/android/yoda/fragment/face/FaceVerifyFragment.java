/**
 * Stand-in for the maker's risk-verification SDK: the face-liveness page. Face verification needs
 * the camera and the verification server, which are not part of this project: startVerify() ends
 * every attempt with an error, so a face check never passes.
 */
package com.meituan.android.yoda.fragment.face;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.fragment.FaceVerifyHost;
import com.meituan.android.yoda.model.FaceFrame;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.retrofit.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceVerifyFragment extends Fragment {
    /** Error code handed to the verify callback: face verification is not available here. */
    public static final int ERROR_UNAVAILABLE = 121200;

    public View contentView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String requestCode;
    public final HashMap<String, String> reportParams = new HashMap<>();
    public final Countdown countdown = new Countdown();
    public final Countdown countDown = countdown;
    public final Countdown faceTimer = countdown;
    public final Countdown timer = countdown;
    public final Countdown detectTimer = countdown;
    public final Tracker statistics = new Tracker();
    public final CameraPreview cameraPreview = new CameraPreview();
    public final CameraPreview camera = cameraPreview;
    public final LoadingHelper loadingHelper = new LoadingHelper();
    public com.meituan.android.yoda.widget.tool.CameraManager cameraManager;
    public FaceVerifyHost yodaFragment;
    public FaceVerifyHost host;
    public FaceVerifyHost.VerifyListener verifyListener;
    public boolean isVerifying;
    public boolean inProgress;
    public boolean detecting;
    public boolean isDetecting;
    public boolean loading;
    public boolean isLoading;
    public boolean isFinished;
    public boolean retryFlag;
    public boolean released;
    public Dialog statusDialog;
    public boolean dialogDismissing;
    public int finishReason;
    public String progressMessage;
    /** The alert shown after a failed step; its buttons retry or cancel. */
    public final com.meituan.android.yoda.widget.view.YodaDialog.Builder dialogBuilder =
            new com.meituan.android.yoda.widget.view.YodaDialog.Builder();
    public boolean dialogShowing;
    /** Set when the user backs out of an alert, so the page closes rather than retries. */
    public boolean backPressed;
    public boolean stopped;
    /** The action the request guards. */
    public String action;
    /** When the page started, for the timeout report. */
    public long startTime = System.currentTimeMillis();
    public final HashMap<String, Object> customParams = new HashMap<>();
    public final HashMap<String, Object> statParams = new HashMap<>();
    public final LiveConfig liveConfig = new LiveConfig();
    /** Whether an error ends the check (true) or hands it to the host to handle. */
    public boolean finishOnError = true;
    /** What the current detection gathered for the report. */
    public final FaceData faceData = new FaceData();
    /** The key material the face video is encrypted with; null until the server hands one out. */
    public com.meituan.android.yoda.bean.VideoEncryption videoEncryption;
    /** Where the face video goes. */
    public final RequestInfo requestInfo = new RequestInfo();
    /** The layer shown over the page after an error. */
    public final LoadingHelper errorLayer = new LoadingHelper();
    /** True while the page ignores the detection listener. */
    public boolean listenerPaused;
    /** The page's UI settings from the business config; null keeps the defaults. */
    public org.json.JSONObject configJson = com.meituan.android.yoda.config.ui.UiConfig.getInstance().getConfigJson();
    /** The frames gathered by the current detection. */
    public final DetectSession detectSession = new DetectSession();
    public boolean retrying;
    public String cancelText = "取消";
    public final HashMap<String, String> trackParams = reportParams;
    /** When the camera preview was last asked to start. */
    public long lastStartTime;
    public final Object idleState = "idle";
    public Object currentState = idleState;

    public Tracker tracker() {
        return statistics;
    }

    public Tracker getEventReporter() {
        return statistics;
    }

    public Tracker getStatistics() {
        return statistics;
    }

    /** Hands the captured frames to the verification server; there is none here, so it refuses. */
    public void submitFaceFrames(FaceFrame[] frames, String sessionId, HashMap params) {
        startVerify();
    }

    /** Starts over after an error; like the first attempt it is refused. */
    public void restartDetection() {
        startVerify();
    }

    /** Starts detecting faces; with no camera here the attempt is refused. */
    public void startDetect() {
        startVerify();
    }

    /** The user gave up: the host is told the check was cancelled. */
    public void cancelVerify() {
        stopDetection();
        FaceVerifyHost target = yodaFragment != null ? yodaFragment : host;
        if (target != null) {
            target.cancelVerify();
        }
    }

    /** Listens for faces again; with no camera the attempt is refused. */
    public static void startListening(FaceVerifyFragment fragment) {
        fragment.listenerPaused = false;
        fragment.restartDetection();
    }

    /** Shows an error alert; its button closes the check when finish is true, else retries. */
    public static void showErrorDialog(FaceVerifyFragment fragment, String message, boolean finish) {
        fragment.stopDetection();
        fragment.dialogShowing = true;
        fragment.dialogBuilder.init(fragment.getContext(), 1)
                .setMessage(message)
                .setPositiveButton(fragment.cancelText, v -> {
                    fragment.dialogBuilder.dismiss();
                    fragment.dialogShowing = false;
                    if (finish) {
                        fragment.cancelVerify();
                    } else {
                        fragment.resumeVerify();
                    }
                });
        fragment.dialogBuilder.show();
    }

    /** Goes on after an alert was closed; like every attempt it is refused. */
    public void resumeVerify() {
        startVerify();
    }

    public void restartVerify() {
        startVerify();
    }

    /** Starts detecting again after the status dialog was closed; with no camera it is refused. */
    public static void resumeDetection(FaceVerifyFragment fragment) {
        fragment.restartDetection();
    }

    public void setCurrentState(Object state) {
        currentState = state;
    }

    public void stopDetection() {
        detecting = false;
        isDetecting = false;
        countdown.cancel();
        cameraPreview.stopPreview();
    }

    public void showProgress(String message) {
        progressMessage = message;
        loadingHelper.showing = true;
    }

    public void endVerify(int reason) {
        finishReason = reason;
        isVerifying = false;
        isFinished = true;
    }

    /** Starts an attempt; with no camera or server here the attempt is refused at once. */
    public void startVerify() {
        isVerifying = false;
        inProgress = false;
        detecting = false;
        YodaLog.warn("FaceVerifyFragment", "face verification unavailable, requestCode = " + requestCode);
        FaceVerifyHost target = yodaFragment != null ? yodaFragment : host;
        if (target != null && target.verifyCallback != null) {
            Error error = new Error(ERROR_UNAVAILABLE);
            error.message = "人脸验证不可用";
            target.verifyCallback.onError(requestCode, error);
        }
    }

    /** Holds the fragment that a verify-result callback belongs to. */
    public static class FaceVerifyCallback {
        public final FaceVerifyFragment fragment;
        public final FaceVerifyFragment outer;

        public FaceVerifyCallback(FaceVerifyFragment fragment) {
            this.fragment = fragment;
            this.outer = fragment;
        }
    }

    /** The verification's timeout; there is no running countdown without a camera. */
    public static class Countdown {
        public boolean running;

        public void cancel() {
            running = false;
        }

        public void stop() {
            running = false;
        }
    }

    /** The parameters a detection gathered. */
    public static class FaceData {
        public final HashMap<String, Object> paraList = new HashMap<>();
    }

    /** The kind of liveness check the server asked for. */
    public static class LiveConfig {
        public int feLiveType;
    }

    /** Shows the timeout alert; its button closes the check when finish is true, else retries. */
    public static void showOverTimeDialog(FaceVerifyFragment fragment, String title, boolean finish) {
        showErrorDialog(fragment, title, finish);
    }

    /** The verification server's address for this request. */
    public static class RequestInfo {
        public String url;
    }

    /** The frames a detection gathered; reset before a new one starts. */
    public static class DetectSession {
        public final List<FaceFrame> frames = new ArrayList<>();

        public void reset() {
            frames.clear();
        }
    }

    /** Keeps the statistics events of the page in order. */
    public static class Tracker {
        public final List<String> events = new ArrayList<>();

        public void track(String event) {
            events.add(event);
        }

        public void report(String event) {
            track(event);
        }
    }

    /** The camera preview; this project has no camera, so it only records whether it was asked to run. */
    public static class CameraPreview {
        public boolean previewing;

        public void startPreview() {
            previewing = true;
        }

        public void stopPreview() {
            previewing = false;
        }
    }

    /** The loading indicator of the page. */
    public static class LoadingHelper {
        public boolean showing;

        public void hide() {
            showing = false;
        }
    }

}
