/*
 * Holds two callbacks, chosen by kind. Kind 0 takes a resolved video file for a
 * LivePhotoPlayerView and builds a fresh MediaPlayer for it; here number is the generation the
 * load began with, and text is the source URL used in logs. Any other kind fills a PoiCardView
 * flex root with a 44dp row of number spoon icons, followed by text as a centered label. Setup of
 * the new player is only started here. Playback itself begins later, through the prepared listener
 * and the view's surface handling.
 */
package com.fenrevik.aiyum.feature.media

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.applyDigitalFont
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.poi.PoiCardView
import java.io.File

class MediaCallback(
    private val number: Int,
    private val host: ViewGroup,
    private val text: String,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> invokePlayer(host as LivePhotoPlayerView, text, number, arg as File?)
            else -> invokeBadge(host as PoiCardView, number, text, arg as FlexLayoutBuilder)
        }
    }

    private fun invokePlayer(
        view: LivePhotoPlayerView,
        originalUrl: String,
        generation: Int,
        file: File?,
    ) {
        // A newer load has replaced the one this result belongs to.
        if (generation != view.generation) {
            return
        }

        // A null file means resolution failed. onFinished still runs, and the current player is
        // left untouched.
        if (file == null) {
            LogHelper.log("LivePhotoPlayerView", "resolve video failed: $originalUrl")
            view.onFinished?.invoke()
            return
        }

        // Releasing first keeps at most one player. It also sets the texture alpha to 0, so the
        // new clip stays hidden until a frame is drawn.
        view.releasePlayer()
        view.firstFrameShown = false

        val newPlayer = MediaPlayer()
        // Because the texture is now at alpha 0, a setDataSource failure makes pausePlayback take
        // its immediate path: it releases this player and calls onFinished.
        view.player = newPlayer
        // Both channels at 0 make playback silent.
        newPlayer.setVolume(0f, 0f)
        try {
            newPlayer.setDataSource(view.context, Uri.fromFile(file))
        } catch (t: Throwable) {
            LogHelper.log("LivePhotoPlayerView", "setDataSource failed: ${t.message}")
            view.pausePlayback()
            return
        }
        newPlayer.setOnPreparedListener(PlayerPreparedListener(view))
        newPlayer.setOnCompletionListener(PlayerCompletionListener(view))
        newPlayer.setOnErrorListener(PlayerErrorListener(view))
        // An existing surface is attached now; otherwise startPlayback attaches one after
        // onSurfaceReady.
        view.surface?.let { newPlayer.setSurface(it) }
        // This returns at once, and preparation finishes asynchronously through the prepared
        // listener.
        newPlayer.prepareAsync()
        file.name
        file.length()
    }

    private fun invokeBadge(
        owner: PoiCardView,
        count: Int,
        prefix: String,
        root: FlexLayoutBuilder,
    ) {
        // A count of 0 or 1 gets a 10dp side inset and anything larger gets 8dp. A count of 0 adds
        // no icons.
        val hasCompactSpacing = count <= 1
        val edgeInset = if (hasCompactSpacing) {
            SizeUtils.dp(10)
        } else {
            SizeUtils.dp(8)
        }
        val reportRow = root.addFlexChild(
            FlexColumnLayout(owner.context).apply {
                background =
                    ShapeDrawables.createShape(0).apply {
                        setColor(Color.parseColor("#FEEFDB"))
                    }
            },
        )
        // The row is horizontal, right-aligned, vertically centered and 44dp high.
        reportRow.withRowDirection()
        reportRow.withJustifyEnd()
        reportRow.withAlignItemsCenter()
        reportRow.withHorizontalPadding(edgeInset)
        reportRow.withHeight(SizeUtils.dp(44))
        // A count of 3, for example, adds three spoon icons of 20x32dp.
        for (index in 0 until count) {
            reportRow.addViewChild(
                ImageView(owner.context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageResource(R.drawable.homecellspoon)
                },
            ).setWidthHeight(SizeUtils.dp(20), SizeUtils.dp(32))
        }
        // The label is a sibling of the row in root, not part of it. It is 44dp high with 10dp
        // side margins.
        root.addViewChild(
            TextView(owner.context).apply {
                text = prefix
                TextStyleUtil.applyTextStyle(this, 26, 400)
                setTextColor(Color.parseColor("#BA7645"))
                lineHeight = SizeUtils.dp(44)
                gravity = Gravity.CENTER
                applyDigitalFont(this)
            },
        ).apply {
            setHeight(SizeUtils.dp(44))
            setHorizontalMargin(SizeUtils.dp(10))
        }
    }
}
