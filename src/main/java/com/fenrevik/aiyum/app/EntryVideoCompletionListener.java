/*
 * Handles the end of the opening video. EntryActivity.cleanupVideoAndShowLogin removes the view,
 * releases the player and shows the login button. Background init then starts only if the
 * account's phone-number future has already completed with a non-null value.
 */
package com.fenrevik.aiyum.app;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 开场视频播放完成回调：清理并展示登录，同时必要时触发后台初始化。
 */
public final class EntryVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final EntryActivity activity;
    public final VideoView videoView;

    public EntryVideoCompletionListener(EntryActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        EntryActivity entryActivity = activity;
        VideoView vv = videoView;
        LogHelper.log("EntryActivity", "Video playback completed");
        entryActivity.cleanupVideoAndShowLogin(vv, mediaPlayer);

        AccountManager accountManager = AccountManager.INSTANCE;
        // A pending future or a null result skips background init at this point.
        if (accountManager.phoneNumberFuture.isDone() && accountManager.phoneNumberFuture.getNow(null) != null) {
            entryActivity.startBackgroundInit();
        }
    }
}
