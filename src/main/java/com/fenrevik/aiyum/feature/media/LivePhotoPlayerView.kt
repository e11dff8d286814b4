/*
 * Shows a video clip in a TextureView that stays transparent until a frame of the playing clip
 * arrives. Playback needs both a player and a Surface, so startPlayback runs when either one
 * arrives, and returns early while the other is missing. The generation counter marks each load:
 * invalidatePlayback bumps it, which makes stale load results and pending fade-out releases do
 * nothing. applyTransform sets the TextureView matrix so the video either fits inside the display
 * rect or center-crops the whole view.
 */
package com.fenrevik.aiyum.feature.media

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.log.LogHelper
import kotlin.math.max
import kotlin.math.min

class LivePhotoPlayerView(context: Context) : FrameLayout(context, null) {
    val textureView = TextureView(context)

    /**
     * Owned by this view once assigned, and cleared only through releasePlayer.
     */
    var player: MediaPlayer? = null
    @JvmField var surface: Surface? = null
    /**
     * Video width and height; while it is null or non-positive, no transform is applied.
     */
    var videoSize: Pair<Int, Int>? = null

    /**
     * Set through setDisplayRect, which stores a copy.
     */
    private var displayRect: RectF? = null

    /**
     * Load token that MediaCallback compares against its own value before touching the player.
     */
    @JvmField var generation: Int = 0

    /**
     * Reset before each new player, then set by the surface listener once the texture has been
     * revealed.
     */
    var firstFrameShown = false

    var onFinished: (() -> Unit)? = null
    var onPlayStart: (() -> Unit)? = null

    init {
        isClickable = false
        isFocusable = false
        textureView.isClickable = false
        textureView.isFocusable = false
        textureView.alpha = 0f
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textureView.surfaceTextureListener = PlayerSurfaceListener(this)
    }

    fun applyTransform() {
        val rect = displayRect
        val size = videoSize

        // With a display rect, fit the video inside it unless the aspect ratios nearly match.
        if (rect != null && size != null && size.first > 0 && size.second > 0 && width > 0 && height > 0) {
            // Fit example for a 1000x1000 rect and a 1920x1080 video: the aspect ratios differ by
            // about 78%, scale is min(0.52, 0.93) = 0.52, and the matrix scales to 1.0 by 0.5625
            // with ty 218.75, which letterboxes the video.
            val videoAspect = size.first.toFloat() / size.second.toFloat()
            val rectAspect = rect.width() / rect.height()
            val diff = kotlin.math.abs(videoAspect - rectAspect) / rectAspect
            // Ratios within 2% use the identity matrix and let the slight stretch stand.
            if (diff < 0.02f) {
                textureView.setTransform(Matrix())
            } else {
                val scale = min(rect.width() / size.first.toFloat(), rect.height() / size.second.toFloat())
                val matrix = Matrix()
                matrix.setScale(size.first * scale / rect.width(), size.second * scale / rect.height())
                val tx = (rect.width() - size.first.toFloat() * scale) / 2f
                val ty = (rect.height() - size.second.toFloat() * scale) / 2f
                matrix.postTranslate(tx, ty)
                textureView.setTransform(matrix)
            }
            return
        }

        // Otherwise center-crop the video over the whole view.
        val (videoW, videoH) = videoSize ?: return
        if (videoW <= 0 || videoH <= 0 || width <= 0 || height <= 0) return
        // Crop example for a 1000x1000 view and a 1920x1080 video: scale is max(0.52, 0.93) =
        // 0.93, x scales to 1.78, and dx is -388.9, so the sides are cut off evenly.
        val scale = max(width / videoW.toFloat(), height / videoH.toFloat())
        val dx = (width - videoW * scale) / 2f
        val dy = (height - videoH * scale) / 2f
        val matrix = Matrix()
        matrix.setScale(videoW * scale / width, videoH * scale / height)
        matrix.postTranslate(dx, dy)
        textureView.setTransform(matrix)
    }

    fun startPlayback() {
        val p = player ?: return
        val s = surface
        // Without a surface this returns, and onSurfaceReady calls it again later.
        if (s == null) {
            textureView.isAvailable
            return
        }
        // A player that is already playing is left as it is.
        if (p.isPlaying) return
        p.setSurface(s)
        applyTransform()
        try {
            p.start()
            DebugLog.trace("player.started")
        } catch (t: Throwable) {
            LogHelper.log("LivePhotoPlayerView", "start failed: ${t.message}")
            // A failed start is handled like a stop, so the player is faded out or released and
            // onFinished runs.
            pausePlayback()
        }
    }

    fun pausePlayback() {
        // The token is taken before the pause, so a later fade end can tell whether a newer load
        // took over.
        val token = generation
        try {
            player?.pause()
        } catch (_: Throwable) {
        }
        // A detached or invisible texture has nothing to fade, so the player is released at once.
        if (!textureView.isAttachedToWindow || textureView.alpha <= 0f || token != generation) {
            releasePlayer()
            onFinished?.invoke()
            return
        }
        // Fade out first; release only if no newer playback started meanwhile.
        textureView.animate().cancel()
        textureView.animate()
            .alpha(0f)
            .setDuration(200L)
            .withEndAction {
                // If generation changed, invalidatePlayback has already released this player, and
                // player may now belong to a newer load.
                if (token != generation) return@withEndAction
                releasePlayer()
            }
            .start()
        // onFinished runs right away, before the 200ms fade and the release finish.
        onFinished?.invoke()
    }

    fun onSurfaceReady(st: SurfaceTexture) {
        // Only the first texture is wrapped; once onSurfaceTextureDestroyed clears the Surface, a
        // new one can be made.
        if (surface != null) return
        DebugLog.trace("surface ready (manual)")
        surface = Surface(st)
        startPlayback()
    }

    fun releasePlayer() {
        // Each step is caught separately, so a setSurface or stop that throws in the wrong player
        // state still lets release run.
        player?.let { mp ->
            try {
                mp.setSurface(null)
            } catch (_: Throwable) {
            }
            try {
                mp.stop()
            } catch (_: Throwable) {
            }
            mp.release()
        }
        player = null
        videoSize = null
        // Hides the texture so the next clip stays invisible until its first frame. The Surface
        // itself is kept.
        textureView.alpha = 0f
    }

    fun invalidatePlayback() {
        // Bumping first makes pending load results and fade end actions from earlier loads return
        // without effect.
        generation++
        releasePlayer()
    }

    override fun onDetachedFromWindow() {
        invalidatePlayback()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // If the TextureView has no texture yet, one is created here at the view's size, so
        // playback need not wait for the listener callback.
        if (w > 0 && h > 0 && !textureView.isAvailable) {
            try {
                val st = SurfaceTexture(false)
                st.setDefaultBufferSize(w, h)
                textureView.setSurfaceTexture(st)
                onSurfaceReady(st)
            } catch (t: Throwable) {
                LogHelper.log("LivePhotoPlayerView", "ensureSurfaceTexture failed: ${t.message}")
            }
        }
    }

    fun setDisplayRect(rect: RectF?) {
        displayRect = rect?.let { RectF(it) }
        // Only FrameLayout params are adjusted; with other params, just the transform is updated.
        val lp = layoutParams as? LayoutParams
        if (lp != null) {
            val targetRect = displayRect
            if (targetRect == null) {
                // A null rect brings back a full-size layout. Params are reassigned only when they
                // differ, to avoid needless layout passes.
                val needsUpdate = lp.width != LayoutParams.MATCH_PARENT ||
                        lp.height != LayoutParams.MATCH_PARENT ||
                        lp.leftMargin != 0 ||
                        lp.topMargin != 0
                if (needsUpdate) {
                    lp.width = LayoutParams.MATCH_PARENT
                    lp.height = LayoutParams.MATCH_PARENT
                    lp.leftMargin = 0
                    lp.topMargin = 0
                    layoutParams = lp
                }
            } else {
                // Sizes are truncated and kept at least 1px, so a width of 0.6 becomes 1.
                val targetWidth = targetRect.width().toInt().coerceAtLeast(1)
                val targetHeight = targetRect.height().toInt().coerceAtLeast(1)
                val targetLeft = targetRect.left.toInt()
                val targetTop = targetRect.top.toInt()
                val needsUpdate = lp.width != targetWidth ||
                        lp.height != targetHeight ||
                        lp.leftMargin != targetLeft ||
                        lp.topMargin != targetTop
                if (needsUpdate) {
                    lp.width = targetWidth
                    lp.height = targetHeight
                    lp.leftMargin = targetLeft
                    lp.topMargin = targetTop
                    layoutParams = lp
                }
            }
        }
        // The transform runs even when the layout did not change, since a new rect can change the
        // fit.
        applyTransform()
    }

    companion object
}
