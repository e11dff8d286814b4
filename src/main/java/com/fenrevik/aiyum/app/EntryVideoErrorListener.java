/*
 * Handles a playback failure of the opening video by logging the codes and going to the same
 * cleanup and login state as completion.
 */
package com.fenrevik.aiyum.app;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 视频播放错误回调：清理并展示登录界面/降级。
 */
public final class EntryVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final EntryActivity activity;
    public final VideoView videoView;

    public EntryVideoErrorListener(EntryActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        EntryActivity entryActivity = activity;
        VideoView vv = videoView;
        LogHelper.log("EntryActivity", "Video playback error: what=" + what + ", extra=" + extra);
        // Because true is returned, the player does not go on to call the completion listener, so
        // the error path does not start background init.
        entryActivity.cleanupVideoAndShowLogin(vv, mediaPlayer);
        return true; // 表示错误已处理，防止触发系统默认错误提示
    }
}
