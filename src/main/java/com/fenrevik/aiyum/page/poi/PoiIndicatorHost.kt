package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.PoiLightSpotDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.knowyou.ActionTask
import com.squareup.picasso.Picasso

/**
 * The highlights of a POI, one a page, with a dot for each under them. Tapping a photo opens the
 * photos full screen; tapping the text opens the note it comes from.
 */
class PoiIndicatorHost(context: Context) : FrameLayout(context) {

    companion object {
        /** Brings the highlight at index to the front and marks its dot. */
        @JvmStatic
        fun selectSpot(host: PoiIndicatorHost, index: Int) {
            if (index < 0 || index >= host.adapter.itemCount) return
            host.recyclerView.scrollToPosition(index)
            host.updateIndex(index)
        }
    }

    /** The section's layout form: its title row and its row of dots. */
    class ViewHolder(val root: FlexColumnLayout) : RecyclerView.ViewHolder(root) {
        val titleView = TextView(root.context).apply { TextStyleUtil.applyTextStyle(this, 30, 500) }
        val countView = TextView(root.context).apply { TextStyleUtil.applyTextStyle(this, 24, 400) }
        val indicatorContainer = LinearLayout(root.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
    }

    val recyclerView = RecyclerView(context)
    val snapHelper = PagerSnapHelper()
    val indicatorContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }
    var currentIndex = 0

    /** Told when another highlight comes to the front. */
    var onSpotSelected: ((Int) -> Unit)? = null

    val lightSpotAdapter = object : ListAdapter<PoiLightSpotDTO, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<PoiLightSpotDTO>() {
        override fun areItemsTheSame(oldItem: PoiLightSpotDTO, newItem: PoiLightSpotDTO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: PoiLightSpotDTO, newItem: PoiLightSpotDTO) = oldItem === newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            cell.addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            cell.addView(TextView(parent.context).apply {
                maxLines = 2
                TextStyleUtil.applyTextStyle(this, 26, 400)
                setPadding(0, SizeUtils.px(12), 0, 0)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val spot = getItem(position)
            val cell = holder.itemView as LinearLayout
            val image = cell.getChildAt(0) as ImageView
            val text = cell.getChildAt(1) as TextView
            val url = spot.media?.let { it.previewPic ?: it.defaultPic ?: it.originMedia }
            Picasso.with(image.context).cancelRequest(image)
            if (!url.isNullOrEmpty()) {
                Picasso.with(image.context).load(url).into(image)
            } else {
                image.setImageDrawable(null)
            }
            text.text = listOfNotNull(spot.userInfo?.name, spot.content).joinToString("：")
            image.setOnClickListener { PoiLightSpotPreviewAction(this@PoiIndicatorHost, holder.bindingAdapterPosition).invoke() }
            text.setOnClickListener { ActionTask(this@PoiIndicatorHost, holder.bindingAdapterPosition, spot, 1).invoke() }
        }
    }

    val adapter: RecyclerView.Adapter<*>
        get() = lightSpotAdapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = lightSpotAdapter
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(IndicatorScrollListener(this))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            bottomMargin = SizeUtils.px(40)
        })
        addView(indicatorContainer, LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.px(24), Gravity.BOTTOM))
    }

    fun setSpots(spots: List<PoiLightSpotDTO>) {
        currentIndex = 0
        lightSpotAdapter.submitList(spots)
        indicatorContainer.removeAllViews()
        if (spots.size <= 1) return
        for (i in spots.indices) {
            val dot = android.view.View(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.px(6).toFloat()
                    setColor(ColorExtensions.withAlpha(Color.GRAY, if (i == 0) 0.8f else 0.4f))
                }
            }
            indicatorContainer.addView(dot, LinearLayout.LayoutParams(SizeUtils.px(12), SizeUtils.px(12)).apply {
                leftMargin = SizeUtils.px(6)
                rightMargin = SizeUtils.px(6)
            })
        }
    }

    /** Marks the dot of position as the current one. */
    fun updateIndex(position: Int) {
        currentIndex = position
        for (i in 0 until indicatorContainer.childCount) {
            (indicatorContainer.getChildAt(i).background as? GradientDrawable)
                ?.setColor(ColorExtensions.withAlpha(Color.GRAY, if (i == position) 0.8f else 0.4f))
        }
    }

    fun onPositionChanged(position: Int) {
        updateIndex(position)
    }

    fun onPageSelected(position: Int) {
        onSpotSelected?.invoke(position)
    }
}
