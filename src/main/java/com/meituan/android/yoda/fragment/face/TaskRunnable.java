/*
 * Runs one of ten unrelated tasks picked by the mode given at construction, casting the target to
 * the type that mode needs. The tasks are: retrying face verification, draining a video encoder's
 * data queue into its output file, completing a poster callback, adding a skeleton view, writing a
 * page view, showing toasts, starting a map's initial load, requesting layout, and showing the
 * note publish content fragment.
 */
package com.meituan.android.yoda.fragment.face;

import android.widget.Toast;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.util.VideoEncoder;
import com.meituan.android.yoda.widget.tool.FaceTracker;
import com.sankuai.android.share.common.util.PosterTaskHelper;
import com.sankuai.eh.plugins.skeleton.view.SkeletonLayout;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;
import com.fenrevik.aiyum.page.me.CertificateDialog;
import com.fenrevik.aiyum.page.me.map.SpoonTabView;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

import java.io.IOException;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public TaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Order matters here. The dialog is closed and the retry reported before
                // restartVerify, and retrying is cleared only after the restart returns, so it
                // stays true while the restart runs.
                FaceVerifyFragment fragment = (FaceVerifyFragment) target;
                fragment.statusDialog.dismiss();
                fragment.dialogDismissing = false;
                fragment.getEventReporter().report("yoda_face_verify_retry_once");
                fragment.restartVerify();
                fragment.retrying = false;

                FaceTracker.trackStage(5, FaceTracker.Stage.FACE_BUTTON_CONFIRM, fragment.trackParams);

                break;
            }
            case 1: {
                VideoEncoder encoder = (VideoEncoder) target;
                // writing is set true before the loop and is its only condition. The loop itself
                // ends only once stopRequested is set and the queue is empty, so every buffer
                // queued before the stop is still written.
                encoder.writing = true;
                // 持续从队列取数据写入文件，直到请求停止且队列已空
                while (encoder.writing) {
                    if (encoder.stopRequested) {
                        int size = encoder.dataQueue.size();
                        if (size <= 0) {
                            encoder.writing = false;
                            break;
                        }
                    }
                    // An empty queue yields no buffer, and the loop checks again.
                    byte[] buffer = encoder.dataQueue != null
                            && encoder.dataQueue.size() > 0
                            ? encoder.dataQueue.poll() : null;
                    if (buffer == null) {
                        continue;
                    }
                    try {
                        // 将 data 写入文件
                        encoder.outputFile.seek(encoder.frameIndex * encoder.frameSize);
                        encoder.outputFile.write(buffer, 0, buffer.length);
                        encoder.frameIndex++;
                    } catch (IOException e) {
                        // A failed write is only logged, and the loop carries on with the next
                        // buffer.
                        YodaLog.warn("MeidaCodec",
                                new StringBuilder("--VATLog dataWriteThread failed: ")
                                        .append(e.getMessage()).toString());
                    }
                }
                break;
            }
            case 2:
                ((PosterTaskHelper.PosterCallback) target).complete();
                break;
            case 3: {
                SkeletonLayout gridLayout = (SkeletonLayout) target;
                // The skeleton view is added to the layout before initSkeleton runs.
                gridLayout.addView(gridLayout.skeletonView);
                gridLayout.initSkeleton();
                break;
            }
            case 4: {
                StatisticsPage page = (StatisticsPage) target;
                Statistics.getChannel().writePageView(
                    page.getPageInfoKey(),
                    page.getCid(),
                    page.getValLab()
                );
                break;
            }
            case 5:
                Toast.makeText((AlbumCreateActivity) target, "图片加载失败", Toast.LENGTH_SHORT).show();
                break;
            case 6: {
                MapV3Activity activity = (MapV3Activity) target;
                // The flag is cleared before performInitialLoad, so this path loads at most once.
                // If the map controller isn't ready, the flag stays set and nothing happens.
                if (activity.pendingInitialLoad && activity.getMapController() != null) {
                    activity.pendingInitialLoad = false;
                    activity.performInitialLoad();
                    break;
                }
                break;
            }
            case 7: {
                ToastHelper.showShortToast(((CertificateDialog) target).getContext(), "保存失败");
                break;
            }
            case 8:
                ((SpoonTabView) target).requestLayout();
                break;
            default: {
                // Any mode outside 0 to 8 lands here, including negative values.
                NotePublishActivity activity = (NotePublishActivity) target;
                NotePublishActivity.Companion.getLOGGER().log("search selected, has draft, do not use draft");
                activity.showFragment(activity.getContent(), true);
                break;
            }
        }
    }

}
