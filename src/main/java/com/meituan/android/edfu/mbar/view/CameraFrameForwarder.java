/*
 * Receives each camera preview frame, wraps it in a RawImage and posts it as a decode task to the
 * decode thread. When monitoring is on and scanning is not paused, it may also hand a sampled copy
 * of the frame to CvLogMonitor for saving. The sampling state lastSaveTime and frameCount lives on
 * the shared monitor singleton and is advanced here. Once the host sets pendingReset, the next
 * frame records first-frame timing and clears the flag.
 */
package com.meituan.android.edfu.mbar.view;

import android.os.Message;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.cvlog.monitor.CvLogMonitor;
import com.meituan.android.edfu.cvlog.monitor.ImageSaveTask;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.camera.CameraController;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeManager;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeTask;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeThread;
import com.meituan.android.edfu.mbar.util.PerfStats;
import com.meituan.android.edfu.mbar.util.ScanSettings;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;

/**
 * 相机预览帧回调：将帧交给解码线程，并按采样规则提交给监控
 */
public final class CameraFrameForwarder implements CameraDevice.FrameCallback {

    /**
     * Scan view whose camera controller, paused flag and pendingReset flag are read, and the flag
     * written, on every frame.
     */
    public final ScanController host; // ScanController

    public CameraFrameForwarder(ScanController host) {
        this.host = host;
    }

    @Override
    public final void onPreviewFrame(byte[] data, int width, int height, int stride, int cameraFormat, int orientation) {
        RawImage srcImage = new RawImage();
        srcImage.m_nImgWidth = width;
        srcImage.m_nImgHeight = height;
        srcImage.m_jDataObj = data;
        srcImage.m_nStride = stride;
        // Format is fixed to 1 whatever cameraFormat the callback receives.
        srcImage.m_imageFormat = 1;
        srcImage.m_nOrientation = orientation;
        CameraController cc = host.cameraController;
        // Paused is read once up front, so the whole frame uses one value even if the host changes
        // it meanwhile.
        boolean paused = host.paused;

        // 转交数据给解码线程
        DecodeManager decodeManager = cc.decodeManager;
        // The decode thread is read under the manager's lock; when it is null the frame is simply
        // not decoded, with no queuing for later.
        synchronized (decodeManager) {
            DecodeThread decodeThread = decodeManager.decodeThread;
            if (decodeThread != null) {
                DecodeTask task = new DecodeTask(data, width, height, srcImage, decodeManager.callback);
                // Posts with message code 2 to the decode thread's handler, so decoding runs on
                // that thread's looper rather than in this callback.
                Message.obtain(decodeThread.handler, 2, task).sendToTarget();
            }
        }

        // Sampling needs both the global switch and an unpaused scan, and the monitor's own upload
        // and config flags are checked next.
        if (ScanSettings.monitorEnabled && !paused) {
            CvLogMonitor monitor = CvLogMonitor.getInstance(cc.context);
            // 按启动延迟、采样间隔和数量上限决定是否采样当前帧
            boolean shouldSample;
            // A frame is eligible only after timeoutMs ms since startTime and while frameCount <
            // maxFrame. The first eligible frame is always taken. Later ones need intervalMs
            // ms since the last sample: with an interval of 1000, a frame 400 ms after the last
            // sample is skipped.
            if (monitor.uploadEnabled && (monitor.configReady && (System.currentTimeMillis() - monitor.startTime >= monitor.timeoutMs
                    && monitor.frameCount < monitor.maxFrame))) {
                // A lastSaveTime of 0 means nothing has been sampled yet in this monitor's
                // lifetime.
                if (monitor.lastSaveTime == 0L) {
                    monitor.lastSaveTime = System.currentTimeMillis();
                    shouldSample = true;
                } else if (System.currentTimeMillis() - monitor.lastSaveTime < monitor.intervalMs) {
                    shouldSample = false;
                } else {
                    monitor.lastSaveTime = System.currentTimeMillis();
                    shouldSample = true;
                }
            } else {
                shouldSample = false;
            }
            if (shouldSample) {
                RawImage sampleImage = monitor.acquireImageSlot(srcImage.m_jDataObj, srcImage.m_nImgWidth, srcImage.m_nImgHeight,
                        srcImage.m_nStride, srcImage.m_imageFormat, srcImage.m_nOrientation, srcImage.mMirror);
                // lastSaveTime was already advanced, so a failed copy still uses up this
                // interval but does not raise frameCount.
                if (sampleImage != null) {
                    // The slot is flagged not ready before the save task runs asynchronously on
                    // the Jarvis executor.
                    sampleImage.readyToUse = false;
                    monitor.frameCount++;
                    Jarvis.obtainExecutor().execute(new ImageSaveTask(monitor, sampleImage, ""));
                }
            }
        }
        // Cost is now minus the stats start time: started at 1000 ms, first frame at 1350 ms, cost
        // 350. The flag is cleared even when stats are null or disabled, so only one frame per
        // reset is timed.
        if (host.pendingReset) {
            ScanSettings settings = ScanSettings.instance();
            long currentTimeMillis = System.currentTimeMillis();
            PerfStats stats = settings.perfStats;
            if (stats != null && settings.perfEnabled) {
                stats.firstFrameTime = currentTimeMillis;
                settings.firstFrameCost = currentTimeMillis - stats.startTime;
            }
            host.pendingReset = false;
        }
        HashMap extraParams = ScanSettings.extraParams;
    }
}
