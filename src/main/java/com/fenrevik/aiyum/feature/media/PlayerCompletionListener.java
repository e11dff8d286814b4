/*
 * Passes the MediaPlayer's end of playback to its LivePhotoPlayerView, which is told to pause
 * rather than restart.
 */
package com.fenrevik.aiyum.feature.media;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
  public final LivePhotoPlayerView view;

  public PlayerCompletionListener(LivePhotoPlayerView view) {
    this.view = view;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    view.pausePlayback();
  }
}
