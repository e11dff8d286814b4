/*
 * On a MediaPlayer error, logs the what and extra codes to both the log helper and the debug
 * trace, then pauses the owning view.
 */
package com.fenrevik.aiyum.feature.media;

import android.media.MediaPlayer;

import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
  public final LivePhotoPlayerView view;

  public PlayerErrorListener(LivePhotoPlayerView view) {
    this.view = view;
  }

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    LivePhotoPlayerView player = this.view;
    LogHelper.log("LivePhotoPlayerView", "player error: " + what + "-" + extra);
    DebugLog.INSTANCE.trace("player.error: " + what + "-" + extra);
    player.pausePlayback();
    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener.
    return true;
  }
}
