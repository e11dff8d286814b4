/*
 * Passes the prepared video's pixel size to AspectVideoView and requests a new layout, so
 * onMeasure can apply the aspect ratio. It then posts a runnable on the view 100 ms later.
 */
package com.fenrevik.aiyum.app;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * 视频准备完成回调：按视频尺寸调整宽高比。
 */
public final class EntryVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public EntryVideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoView vv = videoView;
        // Any other VideoView skips resizing but still gets the delayed runnable. A zero width or
        // height, as with audio-only media, also leaves the stored size at zero.
        if (vv instanceof EntryActivity.AspectVideoView) {
            EntryActivity.AspectVideoView av = (EntryActivity.AspectVideoView) vv;
            int w = mediaPlayer.getVideoWidth();
            int h = mediaPlayer.getVideoHeight();
            if (w > 0 && h > 0) {
                // 更新视频尺寸以进行宽高比测量
                av.videoWidth = w;
                av.videoHeight = h;
                av.requestLayout();
            }
        }
        // 延迟 100ms 后处理视频视图
        vv.postDelayed(new com.meituan.passport.SwitchRunnable(vv, 1), 100);
    }
}
