package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.SwitchedFunction
import com.fenrevik.aiyum.page.album.create.AlbumCreateSupplier
import com.fenrevik.aiyum.page.map.component.ClickAction
import com.fenrevik.aiyum.page.mapv3.LazyViewFactory
import com.fenrevik.aiyum.page.me.map.MapActionRunner
import java.text.SimpleDateFormat
import java.util.Locale
import com.fenrevik.aiyum.page.album.ViewSupplier as AlbumViewSupplier

/**
 * One draft in the draft box: the restaurant, a dashed line, up to four of its photos (with the
 * photo count over the last one), the start of the text and when it was saved.
 */
class NoteDraftListCell(context: Context) : FrameLayout(context) {

    /** The four photo slots, filled left to right. */
    @JvmField
    val imageViews: Array<ImageView> = Array(4) {
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    }

    private val container by lazy { AlbumCreateSupplier(this, 1).invoke() as LinearLayout }
    private val poiIcon by lazy { ClickAction(this, 2).invoke() as View }
    private val poiNameView by lazy { AlbumViewSupplier(this, 3).invoke() as TextView }
    private val dividerView by lazy { MapActionRunner(this, 2).invoke() as View }
    private val imageRow by lazy { SwitchedFunction(this, 2).invoke() as LinearLayout }
    val countBadge by lazy { LazyViewFactory(this, 2).invoke() as FrameLayout }
    private val bodyView = TextView(context).apply {
        maxLines = 2
        TextStyleUtil.applyTextStyle(this, 28, 400)
    }
    private val timeView = TextView(context).apply {
        TextStyleUtil.applyTextStyle(this, 22, 300)
        alpha = 0.6f
    }

    init {
        val titleRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            addView(poiIcon)
            addView(poiNameView)
        }
        container.addView(titleRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = SizeUtils.dp(20)
        })
        container.addView(dividerView)
        val photos = FrameLayout(context)
        photos.addView(imageRow)
        photos.addView(countBadge)
        container.addView(photos)
        container.addView(bodyView)
        container.addView(timeView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(12)
        })
        addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(SizeUtils.dp(30), SizeUtils.dp(12), SizeUtils.dp(30), SizeUtils.dp(12))
        })
    }

    fun bind(draft: PublishTaskDraft) {
        val data = draft.draft
        poiNameView.text = data.poiName
        val images = data.mediaResources
        imageViews.forEachIndexed { index, view ->
            val path = images.getOrNull(index)
            if (path != null) {
                view.visibility = View.VISIBLE
                view.loadImage(if (path.startsWith("http")) path else "file://$path")
            } else {
                view.visibility = View.INVISIBLE
                view.setImageDrawable(null)
            }
        }
        // The count shows only when there are more photos than slots.
        countBadge.visibility = if (images.size > imageViews.size) View.VISIBLE else View.GONE
        imageCountLabelOf(this).text = "共${images.size}张"
        bodyView.text = data.noteBody
        bodyView.visibility = if (data.noteBody.isEmpty()) View.GONE else View.VISIBLE
        timeView.text = data.updateTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(it) }.orEmpty()
    }

    companion object {
        @JvmField
        val ZERO_VALUE: Int = 0

        /** The photo count text inside [cell]'s badge. */
        @JvmStatic
        fun imageCountLabelOf(cell: NoteDraftListCell): TextView =
            cell.countBadge.findViewById(android.R.id.text1)
    }
}
