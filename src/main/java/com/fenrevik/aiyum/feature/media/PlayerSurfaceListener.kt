/*
 * Forwards TextureView surface events to a LivePhotoPlayerView. A new texture can start playback,
 * a resize recomputes the video transform, and a destroyed texture clears the stored Surface. The
 * first frame that arrives while the player is playing fades the texture in.
 */
package com.fenrevik.aiyum.feature.media

import android.graphics.SurfaceTexture
import android.view.TextureView

class PlayerSurfaceListener(
    private val owner: LivePhotoPlayerView,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        owner.onSurfaceReady(surfaceTexture)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        owner.applyTransform()
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        owner.surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        val player = owner.player ?: return
        // Reveal the texture once the first frame of a playing video arrives.
        if (player.isPlaying && !owner.firstFrameShown) {
            owner.firstFrameShown = true
            owner.textureView.animate().cancel()
            // The fade-in takes 120ms. onPlayStart runs once per player, because firstFrameShown
            // stays set until the next load.
            owner.textureView.animate().alpha(1f).setDuration(120L).start()
            owner.onPlayStart?.invoke()
        }
    }
}
