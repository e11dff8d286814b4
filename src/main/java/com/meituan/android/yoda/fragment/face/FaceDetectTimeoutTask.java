/*
 * When the delayed face-detection timeout fires, records tracking stages and results, stops the
 * camera preview and tells every registered face-detection listener about the failure. It then
 * shows the over-time dialog and writes a statistics event with the elapsed time. Every step reads
 * state held on the fragment: its camera manager, live config, host, start time and parameter
 * maps. The whole body is wrapped in a catch-all, so an exception at any step silently skips all
 * the steps after it.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaFaceDetectionResponseListener;
import com.meituan.android.yoda.asynchronous.DelayedWork;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.plugins.PluginRegistry;
import com.meituan.android.yoda.util.AppUtils;
import com.meituan.android.yoda.widget.tool.FaceTracker;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 人脸检测超时任务：停止预览，通知人脸检测监听方，弹出超时提示并上报。
 */
public final class FaceDetectTimeoutTask implements DelayedWork {
    public final FaceVerifyFragment fragment;

    public FaceDetectTimeoutTask(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void work() {
        try {
            YodaLog.warn(
                "FaceSubFrag2",
                "postDelayedFaceDetectTimeOutDialog.work, 人脸检测超时"
            );

            // Tracking needs a camera manager. The error code is added only when the verify stage
            // is FACE_FIRST_RAY.
            if (fragment.cameraManager != null) {
                HashMap<String, String> superParam = new HashMap<>();
                superParam.put("action", fragment.action);
                superParam.put("requestCode", fragment.requestCode);
                if (fragment.cameraManager.getFaceVerifyStage() == FaceTracker.Stage.FACE_FIRST_RAY) {
                    superParam.put("errorCode", String.valueOf(fragment.cameraManager.getErrorCode()));
                }
                FaceTracker.trackStage(5, fragment.cameraManager.getFaceVerifyStage(), superParam);

                FaceTracker.trackActionSeq(fragment.cameraManager.getActionSeq(), fragment.cameraManager.getFaceRay(), 5);
                FaceTracker.trackResult(fragment.cameraManager.getWhich(), 5, 0L);
            }

            // The failed result is reported before the preview is stopped.
            if (fragment.cameraManager != null) {
                fragment.cameraManager.reportFaceDetectResult(false);
                fragment.cameraManager.stopPreview();
            }
            // The list is a CopyOnWriteArrayList, so the loop walks a snapshot, and listeners
            // added or removed meanwhile cause no ConcurrentModificationException. Null entries
            // are skipped.
            for (YodaFaceDetectionResponseListener listener
                    : (CopyOnWriteArrayList<YodaFaceDetectionResponseListener>) PluginRegistry.instance.faceDetectionListeners) {
                if (listener != null) {
                    // Without a camera manager, the error code passed is 0.
                    listener.onFaceDeFail(
                        fragment.cameraManager != null ? fragment.cameraManager.getErrorCode() : 0,
                        fragment.liveConfig.feLiveType
                    );
                }
            }
            // The dialog and the statistics event need both a host and an attached activity; a
            // detached fragment skips them.
            if (fragment.host != null
                && fragment.host.getActivity() != null) {
                FaceVerifyFragment.showOverTimeDialog(
                    fragment,
                    AppUtils.getString(R.string.yoda_face_verify_over_time_title),
                    true
                );

                // 打点
                long duration = System.currentTimeMillis() - fragment.startTime;
                // Both maps are copies, so the fragment's own customParams and statParams stay
                // unchanged. The custom map is nested under "custom" before it is filled, and
                // because it is the same object, the paraList and duration added later still
                // appear in the event. For example, a start time of 1000 and a current time of
                // 16000 give a duration of 15000 ms.
                HashMap customParam = new HashMap<>(fragment.customParams);
                HashMap superParam = new HashMap<>(fragment.statParams);
                superParam.put("custom", customParam);
                try {
                    // If paraList can't be turned into a JSON object, the exception is swallowed
                    // and the event is sent without paraList.
                    JSONObject paraListObj = new JSONObject(fragment.cameraManager.paraList);
                    customParam.put("paraList", paraListObj);
                } catch (Exception ignored) {
                }
                customParam.put("duration", duration);
                Statistics.getChannel("techportal").writeModelView(
                        AppUtil.generatePageInfoKey(fragment),
                        "b_k9lvxzrc",
                        superParam,
                        "c_qbkemhd7"
                );
                // paraList is cleared only after the event has been written, so its entries are
                // sent once and the next attempt starts with an empty list.
                fragment.cameraManager.paraList.clear();
            }
        } catch (Exception ignore) {
        }
    }
}
