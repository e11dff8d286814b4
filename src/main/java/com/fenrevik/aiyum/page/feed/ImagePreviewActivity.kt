/*
 * Shows a list of media full screen in a swipeable pager, with a close button, an optional title
 * with a page index, a selection toggle, dot indicators and per-image title and subtitle labels.
 * Callers go through launch or open, which store every argument, callbacks included, in a static
 * map under a random UUID and put only that key in the Intent. onCreate takes and removes the
 * entry, builds the whole view tree in code, then syncs every overlay to currentIndex. Each page
 * change first hides the outgoing PreviewItem and then refreshes the overlays before the incoming
 * item is shown. PreviewItem controls the live-photo badge and video playback on top of the still
 * image.
 */
package com.fenrevik.aiyum.page.feed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Callback
import com.squareup.picasso.DiskCacheStrategy
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.extension.applyCurrencySizes
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.feature.media.DebugLog
import com.fenrevik.aiyum.feature.media.LivePhotoBadge
import com.fenrevik.aiyum.feature.media.LivePhotoPlayerView
import com.fenrevik.aiyum.feature.media.LiveVideoCache
import com.fenrevik.aiyum.feature.media.MediaCallback
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

import java.util.LinkedHashMap
import java.util.UUID

import kotlin.math.min

class ImagePreviewActivity : AppCompatActivity() {
    /**
     * One PreviewItem per page the adapter has instantiated, keyed by page position.
     * instantiateItem fills it, destroyItem removes from it and onDestroy drains it. The page
     * listener uses it to hide the outgoing page and show the incoming one.
     */
    private val holders = SparseArray<PreviewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before buildContentView, because the adapter, the start page and every show
        // flag come from the stashed arguments.
        parseIntent()

        SystemBarUtils.setTransparentSystemBars(window, true)
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        // The views are built before the update calls below, since each of those touches lateinit
        // views that buildContentView assigns.
        buildContentView()
        updateTitle()
        updateTitleAt(currentIndex)
        updateBottomIndex()
        updateImageLabels()
        updateSelectionButton()
    }

    private fun parseIntent() {
        val key = intent.getStringExtra(EXTRA_KEY)
        if (key == null) {
            LogHelper.log(TAG, "parseIntent error: key is null")
            finish()
            return
        }
        // Each key is consumed once. The entry is removed below whether or not it was found, so a
        // second parseIntent with the same key finds nothing, leaves medias empty and finishes.
        pendingArgs[key]?.let { args ->
            currentIndex = args.startIndex
            medias = args.medias
            title = args.title
            showImageIndex = args.showImageIndex
            showImageTitle = args.showImageTitle
            showSelectionToggle = args.showSelectionToggle
            showBottomIndex = args.showBottomIndex
            selectedOrderProvider = args.selectedOrderProvider
            onToggleSelection = args.onToggleSelection
            onPageChanged = args.onPageChanged
        }
        pendingArgs.remove(key)
        if (medias.isEmpty()) {
            LogHelper.log(TAG, "parseIntent error: medias is empty")
            finish()
        } else {
            // Clamps the start page to a valid index. For example, with 3 medias a startIndex of 5
            // becomes 2.
            currentIndex = currentIndex.coerceIn(0, medias.size - 1)
        }
    }

    private fun buildContentView() {
        val contentRoot = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }

        // Uses the subclass defined below, which swallows IllegalArgumentException from touch
        // handling instead of letting it crash.
        viewPager = PreviewViewPager(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        contentRoot.addView(viewPager)

        closeButton = ImageView(this).apply {
            setImageResource(R.drawable.cross_dark)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Closing goes through the overridden finish, so the fade-out transition applies here
            // as well.
            setOnClickListener { finish() }
        }
        contentRoot.addView(
            closeButton,
            FrameLayout.LayoutParams(SizeUtils.toPx(58), SizeUtils.toPx(58)).apply {
                gravity = Gravity.TOP or Gravity.START
                val statusBarHeight = SystemBarUtils.getStatusBarHeight(this@ImagePreviewActivity)
                topMargin = statusBarHeight + SizeUtils.toPx(15)
                leftMargin = SizeUtils.toPx(30)
            }
        )

        selectionButton = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 28, 500)
            visibility = View.GONE
            setOnClickListener {
                // Only reports the tap with the current page index. The caller's callback owns the
                // selection state, and updateSelectionButton must be called afterwards to show the
                // change.
                onToggleSelection?.invoke(currentIndex)
            }
        }
        contentRoot.addView(
            selectionButton,
            FrameLayout.LayoutParams(SizeUtils.toPx(58), SizeUtils.toPx(58)).apply {
                gravity = Gravity.TOP or Gravity.END
                val statusBarHeight = SystemBarUtils.getStatusBarHeight(this@ImagePreviewActivity)
                topMargin = statusBarHeight + SizeUtils.toPx(15)
                rightMargin = SizeUtils.toPx(30)
            }
        )

        bottomIndexBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        contentRoot.addView(
            bottomIndexBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // The dots sit above whichever is larger: a fixed toPx(68) or the navigation bar
                // height.
                bottomMargin = maxOf(
                    SizeUtils.toPx(60 + 8),
                    SystemBarUtils.getNavigationBarHeight(this@ImagePreviewActivity)
                )
            }
        )

        // Vertical centre of the close button: the status bar, plus its toPx(15) top margin, plus
        // half its toPx(58) height.
        val closeCenterY = SystemBarUtils.getStatusBarHeight(this) +
            SizeUtils.toPx(15) + (SizeUtils.toPx(58) / 2)

        titleLabel = TextView(this).apply {
            TextStyleUtil.applyTextStyle(this, 36, 500)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        contentRoot.addView(
            titleLabel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.toPx(50)
            ).apply {
                gravity = Gravity.TOP
                // Centres the title on the close button's centre line. If toPx returned its input
                // and the status bar were 24, closeCenterY would be 24 + 15 + 29 = 68, so
                // topMargin would be 68 - 25 = 43.
                topMargin = closeCenterY - (SizeUtils.toPx(50) / 2)
                // Each button spans toPx(30 + 58) = toPx(88) from its edge, so these toPx(110)
                // side margins keep the title text clear of both buttons.
                marginStart = SizeUtils.toPx(110)
                marginEnd = SizeUtils.toPx(110)
            }
        )

        val bottomSafeMargin = maxOf(
            SizeUtils.toPx(60 + 8),
            SystemBarUtils.getNavigationBarHeight(this)
        )

        val baseSubtitleHeight = SizeUtils.toPx(52)

        imageSubtitleLabel = TextView(this).apply {
            TextStyleUtil.applyTextStyle(this, 36, 500)
            setTextColor(Color.WHITE)
            visibility = View.GONE
        }
        // These starting margins are provisional. updateImageLabels rewrites the bottom margin and
        // height of both labels each time the page changes.
        contentRoot.addView(
            imageSubtitleLabel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                baseSubtitleHeight
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                leftMargin = SizeUtils.toPx(40)
                bottomMargin = bottomSafeMargin + SizeUtils.toPx(60)
            }
        )

        imageTitleLabel = TextView(this).apply {
            TextStyleUtil.applyTextStyle(this, 36, 500)
            setTextColor(Color.WHITE)
            visibility = View.GONE
        }
        contentRoot.addView(
            imageTitleLabel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.toPx(50)
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                leftMargin = SizeUtils.toPx(40)
                bottomMargin = bottomSafeMargin + SizeUtils.toPx(60)
            }
        )

        setContentView(contentRoot)
        // Raises both buttons above every other child, so they draw on top and receive touches
        // first.
        contentRoot.bringChildToFront(closeButton)
        contentRoot.bringChildToFront(selectionButton)

        viewPager.adapter = PreviewPagerAdapter(this, medias)
        // The current item is set before the listener is attached, so onPageSelected never fires
        // for the first page. instantiateItem starts that page itself by checking position ==
        // currentIndex.
        viewPager.setCurrentItem(currentIndex, false)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Rounds the drag to whichever page fills more of the screen. Position 2 with
                // offset 0.6 labels page 3, while offset 0.4 keeps page 2.
                val transitioningIndex = position + (if (positionOffset >= 0.5f) 1 else 0)
                updateTitleAt(transitioningIndex.coerceIn(0, medias.lastIndex))
            }

            override fun onPageSelected(position: Int) {
                // currentIndex still holds the outgoing page at this point, so that page is hidden
                // before the index moves.
                holders.get(currentIndex)?.onHide()
                // The callback receives the new position while currentIndex still holds the old
                // one.
                onPageChanged?.invoke(position)
                currentIndex = position
                updateTitleAt(position)
                updateBottomIndex()
                updateImageLabels()
                updateSelectionButton()
                holders.get(position)?.onShow()
            }
        })
    }

    /**
     * Joins the non-empty title and the optional index with two spaces. Title "Album" on page 0 of
     * 4 gives "Album  1/4". When both parts are missing the label is hidden.
     */
    private fun updateTitle() {
        val baseTitle = title!!.takeIf { it.isNotEmpty() }
        val indexTitle = if (showImageIndex) "${currentIndex + 1}/${medias.size}" else null
        titleLabel.text = listOfNotNull(baseTitle, indexTitle).joinToString("  ")
        titleLabel.isVisible = titleLabel.text.isNotEmpty()
    }

    /**
     * Used during drags to label a page that is not yet selected. When the index is shown the
     * label is always visible, because the index text is never empty.
     */
    private fun updateTitleAt(index: Int) {
        if (!showImageIndex) {
            updateTitle()
            return
        }
        val baseTitle = title!!.takeIf { it.isNotEmpty() }
        val indexTitle = "${index + 1}/${medias.size}"
        titleLabel.text = listOfNotNull(baseTitle, indexTitle).joinToString("  ")
        titleLabel.isVisible = true
    }

    /**
     * Fills the caption labels from the current media and stacks the title above the subtitle when
     * both exist.
     */
    private fun updateImageLabels() {
        if (!showImageTitle) {
            imageTitleLabel.isVisible = false
            imageSubtitleLabel.isVisible = false
            return
        }

        if (currentIndex < medias.size) {
            val currentMedia = medias[currentIndex]

            imageTitleLabel.text = currentMedia.title ?: ""
            imageSubtitleLabel.text = currentMedia._localSubtitle ?: ""
            imageSubtitleLabel.applyCurrencySizes(24, 36)

            imageTitleLabel.isVisible = !TextUtils.isEmpty(imageTitleLabel.text)
            imageSubtitleLabel.isVisible = !TextUtils.isEmpty(imageSubtitleLabel.text)

            // Unlike buildContentView, this adds the navigation bar height to toPx(60) instead of
            // taking the larger of the two.
            val bottomSafeMargin = SizeUtils.toPx(60) + SystemBarUtils.getNavigationBarHeight(this)

            val subtitleParams = imageSubtitleLabel.layoutParams as FrameLayout.LayoutParams

            val baseSubtitleHeight = SizeUtils.toPx(52)
            val gapBetween = SizeUtils.toPx(10)

            val titleParams = imageTitleLabel.layoutParams as FrameLayout.LayoutParams

            // With a subtitle present, the subtitle sits at the safe margin and the title sits
            // above it by the subtitle height plus a toPx(10) gap. If toPx returned its input and
            // the navigation bar were 48, the subtitle margin would be 108 and the title margin
            // 108 + 52 + 10 = 170.
            if (!TextUtils.isEmpty(imageSubtitleLabel.text)) {
                subtitleParams.bottomMargin = bottomSafeMargin
                subtitleParams.height = baseSubtitleHeight

                titleParams.bottomMargin = bottomSafeMargin + baseSubtitleHeight + gapBetween
            } else {
                // Without a subtitle, its height drops to 0 and the title moves down into its
                // slot.
                subtitleParams.bottomMargin = bottomSafeMargin
                subtitleParams.height = 0

                titleParams.bottomMargin = bottomSafeMargin
            }

            // Assigning layoutParams again is what makes the changed margins take effect, because
            // setLayoutParams requests a new layout.
            imageTitleLabel.layoutParams = titleParams
            imageSubtitleLabel.layoutParams = subtitleParams
        } else {
            imageTitleLabel.text = ""
            imageSubtitleLabel.text = ""
            imageTitleLabel.isVisible = false
            imageSubtitleLabel.isVisible = false
        }
    }

    /**
     * Public so that code outside can refresh the button after the selection callback changes
     * state. A positive order from the provider gives a filled circle showing that number. A zero,
     * a negative value or a missing provider gives an empty white ring.
     */
    fun updateSelectionButton() {
        if (!showSelectionToggle) {
            selectionButton.isVisible = false
            return
        }

        selectionButton.isVisible = true
        val selectedOrder = selectedOrderProvider?.invoke(currentIndex) ?: 0
        if (selectedOrder > 0) {
            selectionButton.text = selectedOrder.toString()
            selectionButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
            selectionButton.background = ShapeDrawables.createShape(GradientDrawable.OVAL).apply {
                setColor(getColor(R.color.primary_text))
                setStroke(SizeUtils.toPx(2), Color.WHITE)
            }
        } else {
            selectionButton.text = ""
            selectionButton.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.TRANSPARENT)
                setStroke(SizeUtils.toPx(2), Color.WHITE)
            }
        }
    }

    private fun updateBottomIndex() {
        // Hidden when disabled, and also when there is a single item, since one dot carries no
        // information.
        if (!showBottomIndex || medias.size <= 1) {
            bottomIndexBar.isVisible = false
            return
        }

        bottomIndexBar.isVisible = true
        // Rebuilds the dots only when their count differs from the media count. The recolouring
        // loop below runs on every call.
        if (bottomIndexBar.childCount != medias.size) {
            bottomIndexBar.removeAllViews()
            for (index in medias.indices) {
                val indexView = View(this)
                indexView.layoutParams = LinearLayout.LayoutParams(
                    SizeUtils.toPx(14),
                    SizeUtils.toPx(14)
                ).apply {
                    marginStart = SizeUtils.toPx(8)
                    marginEnd = SizeUtils.toPx(8)
                }
                indexView.setOnClickListener {
                    // Tapping a dot scrolls with animation, which then runs onPageSelected like a
                    // swipe.
                    viewPager.setCurrentItem(index, true)
                }
                bottomIndexBar.addView(indexView)
            }
        }

        for (index in 0 until bottomIndexBar.childCount) {
            val child = bottomIndexBar.getChildAt(index)
            child.background = ShapeDrawables.createShape(GradientDrawable.OVAL).apply {
                // The current dot is opaque white. The others are white at alpha 102 of 255, about
                // 40 percent.
                setColor(if (index == currentIndex) Color.WHITE else Color.argb(102, 255, 255, 255))
            }
        }
    }

    /**
     * Covers every exit path: the close button, a tap on the image and a failed parseIntent all
     * use the same fade transition.
     */
    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and hides the badge on every page still alive, because destroyItem is not
        // guaranteed to run for them first.
        for (index in 0 until holders.size()) {
            holders.valueAt(index).onHide()
        }
        holders.clear()
        // Empties the whole shared static map, not only this activity's entry.
        pendingArgs.clear()
    }

    /**
     * An inner class so that it can reach holders, currentIndex, onToggleSelection and finish on
     * the activity.
     */
    inner class PreviewPagerAdapter(
        private val context: Context,
        private val images: List<MediaDTO>
    ) : PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page object returned from instantiateItem is the page's FrameLayout itself, so
            // an identity check is enough here.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // An out-of-range position gets a bare layout that is never added to the container and
            // has no holder.
            if (position < 0 || position >= images.size) return LinearLayout(context)

            val media = images[position]

            val itemFrame = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.BLACK)
            }

            val zoomableImageView = ZoomableImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            val videoPlayer = LivePhotoPlayerView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            zoomableImageView.setOnClickListener {
                finish()
            }

            itemFrame.addView(zoomableImageView)
            // The video player is added after the image, so it draws on top of it within the same
            // frame.
            itemFrame.addView(videoPlayer)

            val item = PreviewItem(
                host = itemFrame,
                photoView = zoomableImageView,
                videoPlayer = videoPlayer,
                media = media,
                position = position,
                selectionCheck = { index -> onToggleSelection != null && index >= 0 }
            )
            // Replaces any holder already stored for this position.
            holders.put(position, item)

            val creator = Picasso.with(context).load(media.safeMediaURLString())
            creator.h = DiskCacheStrategy.SOURCE
            // Limits decoding to 1200 by 1200 before the bitmap reaches the zoomable view.
            creator.resize(1200, 1200)
            creator.into(
                zoomableImageView,
                object : Callback {
                    // A failed load is ignored, so a videoPending flag set by onShow stays set
                    // with no bitmap to trigger it.
                    override fun onError() {}

                    override fun onSuccess() {
                        zoomableImageView.post {
                            zoomableImageView.invalidate()
                        }
                        // Posted so that it runs after layout has sized the image with its new
                        // drawable. It recomputes the video rect and starts any video that onShow
                        // deferred because no bitmap had arrived yet.
                        item.host.post {
                            item.updateDisplayRect()
                            if (item.videoPending) {
                                item.videoPending = false
                                item.startVideo()
                            }
                        }
                    }
                }
            )

            container.addView(itemFrame)

            // Only the start page needs this, since the pager listener handles every later page.
            // The post delays onShow until the frame has been attached and can be measured.
            if (position == currentIndex) {
                itemFrame.post {
                    item.onShow()
                }
            }

            return itemFrame
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Stops this page's playback and drops its holder before the view leaves the
            // container.
            holders.get(position)?.onHide()
            holders.remove(position)
            if (obj is View) {
                container.removeView(obj)
            }
        }
    }

    /**
     * Per-page state that ties one still image to its live-photo badge and video player.
     * videoPending links onShow to the image load callback.
     */
    class PreviewItem(
        val host: FrameLayout,
        val photoView: ZoomableImageView,
        val videoPlayer: LivePhotoPlayerView,
        val media: MediaDTO,
        val position: Int,
        val selectionCheck: (Int) -> Boolean
    ) {
        var badge: android.widget.ImageView? = null
        /**
         * Set when onShow wants video but no bitmap has loaded yet. It is cleared by onHide, by
         * onShow on a non-playable item, or by the load callback when it starts the video.
         */
        var videoPending = false

        /**
         * Returns the existing badge after animating it in, or creates one on the host with a
         * click handler that replays the video unless selection mode is active.
         */
        fun ensureBadge(): android.widget.ImageView {
            badge?.let {
                LivePhotoBadge.animateBadge(it, true)
                DebugLog.trace("ensureBadge cached")
                return it
            }
            return LivePhotoBadge.createBadge(host, allowPlay = true).also { view ->
                view.setOnClickListener {
                    if (selectionCheck(position)) return@setOnClickListener
                    startVideo()
                }
                badge = view
                DebugLog.trace("ensureBadge created + click listener")
            }
        }

        /**
         * Computes where the picture actually appears, so the video player can overlay it exactly.
         * First it maps the drawable's intrinsic bounds through the view's display matrix, which
         * reflects the current zoom and pan. Failing that, it fits the media's declared size
         * centred in the host. If neither size is known it passes null.
         */
        fun updateDisplayRect() {
            val drawable = photoView.drawable
            var rect = RectF()
            var hasPhotoRect = false

            if (
                drawable != null &&
                photoView.width > 0 &&
                photoView.height > 0 &&
                drawable.intrinsicWidth > 0 &&
                drawable.intrinsicHeight > 0
            ) {
                rect.set(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
                photoView.displayMatrix.mapRect(rect)
                hasPhotoRect = true
            }

            if (hasPhotoRect) {
                videoPlayer.setDisplayRect(rect)
                return
            }

            val hostWidth = host.width.toFloat()
            val hostHeight = host.height.toFloat()
            val photoWidth = media.picSizeWidth?.toFloat() ?: 0f
            val photoHeight = media.picSizeHeight?.toFloat() ?: 0f
            if (hostWidth <= 0f || hostHeight <= 0f || photoWidth <= 0f || photoHeight <= 0f) {
                videoPlayer.setDisplayRect(null)
                return
            }

            // Fit-centre scaling. A 1080x1920 host with a 3000x4000 photo gives a scale of
            // min(0.36, 0.48) = 0.36, which is 1080x1440 at left 0, top 240, so the rect is (0,
            // 240, 1080, 1680).
            val scale = min(hostWidth / photoWidth, hostHeight / photoHeight)
            val scaledWidth = photoWidth * scale
            val scaledHeight = photoHeight * scale
            val left = (hostWidth - scaledWidth) / 2f
            val top = (hostHeight - scaledHeight) / 2f
            rect.set(left, top, left + scaledWidth, top + scaledHeight)
            videoPlayer.setDisplayRect(rect)
        }

        fun onShow() {
            DebugLog.trace("enter pos=$position playable=${media.isPlayableLivePhoto()} stillReady=${photoView.drawable != null}")
            // A non-playable item stops any playback and removes its badge from the host entirely.
            // onHide, by contrast, only animates the badge out.
            if (!media.isPlayableLivePhoto()) {
                videoPending = false
                videoPlayer.invalidatePlayback()
                badge?.let { old ->
                    old.tag = false
                    old.animate().cancel()
                    host.removeView(old)
                }
                badge = null
                return
            }

            ensureBadge()
            updateDisplayRect()

            // The video starts only once a still image exists. Otherwise the request is deferred
            // to the load callback through videoPending.
            if (photoView.drawable != null) {
                videoPending = false
                startVideo()
            } else {
                videoPending = true
            }
        }

        fun onHide() {
            videoPending = false
            videoPlayer.invalidatePlayback()
            badge?.let { LivePhotoBadge.animateBadge(it, false) }
        }

        /**
         * Returns silently when the media has no live video source. The play-start and finish
         * hooks fade the badge in and out around playback.
         */
        fun startVideo() {
            val videoUrl = media.liveVideoSource() ?: return
            videoPlayer.onPlayStart = {
                badge?.let { LivePhotoBadge.animateBadge(it, true) }
            }
            videoPlayer.onFinished = {
                badge?.let { LivePhotoBadge.animateBadge(it, false) }
            }
            val player = videoPlayer
            player.invalidatePlayback()
            // Each start bumps the player's generation and passes the new value to MediaCallback
            // along with the player and the URL.
            val token = ++player.generation
            DebugLog.trace("player.start: $videoUrl")
            val context: Context = player.context!!
            val onPrepared = MediaCallback(token, player, videoUrl, 0)
            // Preparing the video runs on LiveVideoCache's executor rather than on the calling
            // thread.
            LiveVideoCache.executor.execute {
                LiveVideoCache.prepare(context, videoUrl, onPrepared)
            }
        }
    }

    companion object {
        private const val TAG = "ImagePreviewActivity"
        private const val EXTRA_KEY = "extra_key"
        /**
         * Static hand-off for arguments that an Intent cannot carry, such as lambdas and the media
         * list. launch adds entries under a random UUID, parseIntent removes its own entry and
         * onDestroy clears every entry.
         */
        private val pendingArgs = LinkedHashMap<String, InnerIntent>()

        /**
         * Shortcut that uses every launch default: no title, no index, no captions, no selection
         * and no dots.
         */
        @JvmStatic
        @JvmOverloads
        fun open(
            context: Context?,
            medias: List<MediaDTO>,
            startIndex: Int,
        ) {
            launch(
                context = context,
                medias = medias,
                startIndex = startIndex
            )
        }

        fun launch(
            context: Context?,
            medias: List<MediaDTO>,
            startIndex: Int,
            title: String = "",
            showImageIndex: Boolean = false,
            showImageTitle: Boolean = false,
            showSelectionToggle: Boolean = false,
            showBottomIndex: Boolean = false,
            selectedOrderProvider: ((Int) -> Int)? = null,
            onToggleSelection: ((Int) -> Unit)? = null,
            onPageChanged: ((Int) -> Unit)? = null
        ) {
            // A null context makes the call do nothing, and nothing is stored.
            context ?: return
            val intent = Intent(context, ImagePreviewActivity::class.java)

            val key = UUID.randomUUID().toString()
            pendingArgs[key] = InnerIntent(
                medias = medias,
                startIndex = startIndex.coerceIn(0, maxOf(medias.size - 1, 0)),
                title = title,
                showImageIndex = showImageIndex,
                showImageTitle = showImageTitle,
                showSelectionToggle = showSelectionToggle,
                showBottomIndex = showBottomIndex,
                selectedOrderProvider = selectedOrderProvider,
                onToggleSelection = onToggleSelection,
                onPageChanged = onPageChanged
            )

            intent.putExtra(EXTRA_KEY, key)
            context.startActivity(intent)
        }

        /**
         * Carrier for one launch's arguments. The no-argument constructor yields an empty list,
         * index 0, an empty title, every flag off and no callbacks.
         */
        data class InnerIntent(
            var medias: List<MediaDTO>,
            var startIndex: Int,
            var title: String,
            var showImageIndex: Boolean,
            var showImageTitle: Boolean,
            var showSelectionToggle: Boolean,
            var showBottomIndex: Boolean,
            var selectedOrderProvider: ((Int) -> Int)?,
            var onToggleSelection: ((Int) -> Unit)?,
            var onPageChanged: ((Int) -> Unit)?
        ) {
            constructor() : this(emptyList(), 0, "", false, false, false, false, null, null, null)
        }
    }

    /**
     * 捕获 ViewPager 处理触摸事件时可能抛出的 IllegalArgumentException 异常
     */
    class PreviewViewPager(context: Context) : ViewPager(context) {

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
            return try {
                super.onInterceptTouchEvent(event)
            } catch (e: IllegalArgumentException) {
                // 拦截触摸事件异常，忽略并返回 false（不拦截）
                LogHelper.log(TAG, "ViewPager 拦截触摸事件异常: ${e.message}")
                false
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return try {
                super.onTouchEvent(event)
            } catch (e: IllegalArgumentException) {
                // 处理触摸事件异常，忽略并返回 false（事件未被消费）
                LogHelper.log(TAG, "ViewPager 处理触摸事件异常: ${e.message}")
                false
            }
        }
    }

    /**
     * Called from onPageSelected with the new position while currentIndex still holds the old one.
     */
    var onPageChanged: ((Int) -> Unit)? = null
    /**
     * The page that the overlays and the selection callback refer to. parseIntent clamps it, and
     * onPageSelected updates it.
     */
    var currentIndex = 0
    private var showImageIndex = false
    private var showImageTitle = false
    private var showSelectionToggle = false
    private var showBottomIndex = false
    /**
     * Assigned in buildContentView, so reading it earlier throws.
     */
    lateinit var viewPager: PreviewViewPager
    private lateinit var closeButton: ImageView
    private lateinit var selectionButton: TextView
    private var medias: List<MediaDTO> = emptyList()
    private var selectedOrderProvider: ((Int) -> Int)? = null
    var onToggleSelection: ((Int) -> Unit)? = null

    private lateinit var titleLabel: TextView
    private lateinit var bottomIndexBar: LinearLayout

    private lateinit var imageTitleLabel: TextView
    private lateinit var imageSubtitleLabel: TextView

}
