package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.PoiTopImgDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.squareup.picasso.Picasso

/**
 * The photos at the top of the POI page, one a page, with a dot for each under them. A tap opens
 * the photos full screen at the tapped one.
 */
class PoiTopImageView(context: Context) : FrameLayout(context) {

    companion object {
        /**
         * The photo at position was tapped.
         */
        @JvmStatic
        fun onImageClick(owner: PoiTopImageView, position: Int) {
            owner.currentIndex = position
        }
    }

    val recyclerView = RecyclerView(context)
    val snapHelper = PagerSnapHelper()
    val indicatorLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }
    var currentIndex = 0

    /**
     * Told when another photo comes to the front.
     */
    var onPageChanged: ((Int) -> Unit)? = null

    val imageAdapter = object : ListAdapter<PoiTopImgDTO, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<PoiTopImgDTO>() {
        override fun areItemsTheSame(oldItem: PoiTopImgDTO, newItem: PoiTopImgDTO) = oldItem === newItem
        override fun areContentsTheSame(oldItem: PoiTopImgDTO, newItem: PoiTopImgDTO) = oldItem.picUrl == newItem.picUrl
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val url = getItem(position).picUrl
            if (!url.isNullOrEmpty()) {
                Picasso.with(image.context).load(url).into(image)
            }
            image.setOnClickListener { PoiImagePreviewAction(this@PoiTopImageView, position).invoke() }
        }
    }

    init {
        setBackgroundColor(Color.parseColor("#F2F2F2"))
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = imageAdapter
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(PoiIndicatorScrollListener(this))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicatorLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = SizeUtils.px(40)
        })
    }

    fun setImages(images: List<PoiTopImgDTO>) {
        currentIndex = 0
        imageAdapter.submitList(images)
        indicatorLayout.removeAllViews()
        if (images.size <= 1) return
        for (i in images.indices) {
            val dot = android.view.View(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.px(6).toFloat()
                    setColor(ColorExtensions.withAlpha(Color.WHITE, if (i == 0) 0.8f else 0.4f))
                }
            }
            indicatorLayout.addView(dot, LinearLayout.LayoutParams(SizeUtils.px(12), SizeUtils.px(12)).apply {
                leftMargin = SizeUtils.px(6)
                rightMargin = SizeUtils.px(6)
            })
        }
    }

    fun onPageSelected(position: Int) {
        onPageChanged?.invoke(position)
    }
}
