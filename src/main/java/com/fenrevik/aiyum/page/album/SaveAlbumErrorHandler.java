/*
 * Reports a failed album save by logging it and showing a short toast on the activity it is
 * handed. One shared instance is kept in INSTANCE.
 */
package com.fenrevik.aiyum.page.album;

import android.app.Activity;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 保存专辑错误处理
 */
public final class SaveAlbumErrorHandler<T extends Activity> implements ThreadUtil.ActivityCallback {
    public static final SaveAlbumErrorHandler INSTANCE = new SaveAlbumErrorHandler<>();

    @Override
    public void onActivity(Activity activity) {
        // The activity must be an AlbumActivity, or the cast throws ClassCastException.
        AlbumActivity act = (AlbumActivity) activity;
        LogHelper.log(null, "保存专辑失败");
        Toast.makeText(act, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
