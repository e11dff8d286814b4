/*
 * When the MediaPlayer is prepared, passes its video width and height to the view as a Pair, then
 * starts playback, so the view has the size before playback begins.
 */
package com.fenrevik.aiyum.feature.media;

import android.media.MediaPlayer;
import android.view.Surface;

import kotlin.Pair;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
  public final LivePhotoPlayerView view;

  public PlayerPreparedListener(LivePhotoPlayerView view) {
    this.view = view;
  }

  @Override
  public final void onPrepared(MediaPlayer mp) {
    LivePhotoPlayerView player = this.view;
    mp.getVideoWidth();
    mp.getVideoHeight();
    Surface surface = player.surface;
    player.setVideoSize(new Pair<>(mp.getVideoWidth(), mp.getVideoHeight()));
    player.startPlayback();
  }
}
