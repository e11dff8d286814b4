/*
 * Bundles a target and an argument with a taskId that run uses to pick one of several unrelated
 * deferred actions. Id 0 passes a message to the OneKeyLoginPresenter's LoadingView through
 * onMessage. Id 2 posts a follow-up task onto a view. Id 3 writes a cropped Bitmap to a temp JPEG
 * and hands the outcome back on the UI thread. Id 4 clears stored city data and relaunches the
 * entry screen, and any unmatched id falls through to PoiListSheet.handleResult.
 */
package com.meituan.passport.onekeylogin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.meituan.android.yoda.fragment.face.FaceActionRunnable;
import com.meituan.android.yoda.fragment.face.PostRunnableDispatcher;
import com.meituan.android.yoda.util.UiTaskRunnable;
import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.presenter.BasePresenter;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.view.LocationRequestBar;
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.storage.AppStorage;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;
import com.android.meituan.multiprocess.MultiprocessUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public final class MultiTaskRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int taskId;
    public MultiTaskRunnable(Object target, Object argument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int id = taskId;
        Object obj = target;
        Object arg = argument;
        // The ids are checked in order and each matched branch ends the call, so one action runs
        // per call.
        if (id == 0) {
            BasePresenter presenter = (OneKeyLoginPresenter) obj;
            String message = (String) arg;
            ((LoadingView) presenter.view).onMessage(message);
            return;
        }
        if (id == 1) {
            MultiprocessUtils.ensureNull(obj);
            throw null;
        }
        if (id == 2) {
            FilterPopup self = (FilterPopup) obj;
            View view = (View) arg;
            Objects.requireNonNull(self);
            // view.post queues the dispatcher on the view's message queue, so it runs later on the
            // UI thread rather than inline here.
            view.post(new com.meituan.android.yoda.fragment.face.PostRunnableDispatcher(self, 1));
            return;
        }
        if (id == 3) {
            CropImageActivity self = (CropImageActivity) obj;
            Bitmap bitmap = (Bitmap) arg;
            java.util.Objects.requireNonNull(self);
            File tmpDir = com.fenrevik.aiyum.foundation.fileutil.FileUtil.getTempDir(self);
            File tmpFile = new File(tmpDir, com.fenrevik.aiyum.foundation.fileutil.FileUtil.createTempFileName(".jpg"));
            String fileName = null;
            try {
                // the path is only taken once the stream has been closed
                String savedPath = null;
                try (FileOutputStream out = new FileOutputStream(tmpFile)) {
                    // The bitmap is written as JPEG at quality 90. A false return leaves savedPath
                    // null, which later selects the failure path.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        savedPath = tmpFile.getAbsolutePath();
                        LogHelper.log("YumCropImageViewController", "cropped image saved to temp file: " + savedPath);
                    } else {
                        LogHelper.log("YumCropImageViewController", "compress cropped image failed");
                    }
                }
                fileName = savedPath;
            } catch (Exception e) {
                Log.e("YumCropImageViewController",
                        "save cropped image to temp file failed: " + e.getMessage(),
                        e);
            }
            // Both outcomes go back through ThreadUtil.runOnUiThread. UiTaskRunnable gets only the
            // activity when nothing was saved, and FaceActionRunnable gets the saved absolute
            // path.
            if (fileName == null) {
                ThreadUtil.runOnUiThread(new UiTaskRunnable(self, 3));
                return;
            } else {
                ThreadUtil.runOnUiThread(new FaceActionRunnable(self, fileName, 3));
                return;
            }
        }
        if (id == 4) {
            HomeFeedFragment self = (HomeFeedFragment) obj;
            LocationRequestBar requestBar = (LocationRequestBar) arg;
            java.util.Objects.requireNonNull(self);
            int mode = CityCache.DEFAULT_REGISTER_STEP;
            BaseStorage storage = AppStorage.INSTANCE;
            // Four keys are removed from AppStorage before EntryActivity.launchFromLogout, and the
            // request bar is removed from the fragment's content last.
            storage.remove("selectedCity");
            storage.remove("locationCity");
            storage.remove("frameData");
            storage.remove("openedCities");
            EntryActivity.launchFromLogout();
            self.removeFromContent(requestBar);
            return;
        }
        // This is reached by any id other than 0 to 4. Here target is the kotlin.Result and
        // argument is the PoiListSheet.
        PoiListSheet.handleResult((kotlin.Result) obj, (PoiListSheet)arg);
    }
}
