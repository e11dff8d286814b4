/*
 * Slide-up overlay listing the chosen dining mates under a close button and a labelled banner.
 * setData copies one list into both mates and pickedMates, so every listed mate starts out picked.
 * show2 then runs refreshList, which caps the list height and hands both lists to the adapter.
 * When the overlay reports dismissal, the current pickedMates goes to onFinish.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.comment.MateSelectionLambda

class PickedMatesView(
    context: Context
): SlideOverlayView(context){

    /**
     * DiningMateAdapter is built with MateSelectionLambda over this view. refreshList sets its
     * pickedMates before each update.
     */
    internal val adapter: DiningMateAdapter = DiningMateAdapter(MateSelectionLambda(this, 1))


    companion object {
        // topMargin is negative, so the banner is pulled up 30 design units into the close row.
        // closeMargin is shared by the close icon's right margin and the label's start margin.
        val imageHeight = SizeUtils.toPx(160)
        val topMargin = SizeUtils.toPx(-30)
        val closeMargin = SizeUtils.toPx(40)
    }

    var onFinish: ((List<DiningMateDTO>) -> Unit)? = null
    /**
     * mates drives what is listed. pickedMates is a separate mutable copy that the adapter
     * receives and onFinish returns.
     */
    var mates: MutableList<DiningMateDTO> = mutableListOf()
    var pickedMates: MutableList<DiningMateDTO> = mutableListOf()
    /**
     * Assigned when init builds the list, and resized later by refreshList.
     */
    lateinit var recyclerView: RecyclerView

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = false

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // The content column sits at the bottom of the overlay.
                gravity = Gravity.BOTTOM
            }
            setBackgroundColor(Color.TRANSPARENT)


            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )


                // A weighted spacer takes the free width, pushing the close icon to the right end.
                View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    ).apply {
                        weight = 1.0f
                    }
                }.also { addView(it) }
                ImageView(context).apply {
                    setImageResource(R.drawable.icon_close)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(50),SizeUtils.toPx(50)).apply {
                        rightMargin = closeMargin
                    }
                }.also { addView(it) }
                    .setOnClickListener {
                        dismiss()
                    }
            }.also { addView(it) }


            FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    imageHeight,
                ).apply {
                    topMargin = PickedMatesView.topMargin
                }
                clipToOutline = true

                BannerImageView(context).also { addView(it) }

                TextView(context).apply {
                    text = "已选"
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        SizeUtils.toPx(56),
                    ).apply {
                        gravity = Gravity.TOP or Gravity.START
                        topMargin = SizeUtils.toPx(52)
                        marginStart = closeMargin
                    }
                    gravity = Gravity.CENTER
                    setTextColor(ColorExtensions.colors(context).primaryColor())
                    TextStyleUtil.applyTextStyle(this, 40, 500)
                }.also { addView(it) }
            }.also { addView(it) }


            RecyclerView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                setBackgroundColor(ColorExtensions.colors(context).backgroundColor())
                adapter = this@PickedMatesView.adapter
                layoutManager = LinearLayoutManager(context)
                // The last row gets extra bottom space equal to the navigation bar height, keeping
                // it clear of the system bar.
                addItemDecoration(
                    LastItemSpacingDecoration(SystemBarUtils.getNavigationBarHeight(context))
                )


                recyclerView = this@apply
            }.also { addView(it) }

        }.also { addView(it) }
    }

    /**
     * Each show resizes the list and submits a fresh copy of mates.
     */
    override fun show2() {
        super.show2()
        refreshList(false)
    }

    /**
     * When dataSetChanged is true, every row rebinds in place through notifyDataSetChanged. When
     * false, a copy of mates is submitted for diffing, so later edits to mates do not alter the
     * submitted list.
     */
    fun refreshList(dataSetChanged: Boolean){
        val itemHeight = SizeUtils.toPx(118)

        val mateCount = mates.size

        recyclerView.layoutParams.apply {
            // Example: 6 mates give a fixed height of 5.5 × toPx(118), which is 649 design units
            // in pixels, and the rows scroll inside it. For 5 or fewer mates, the list wraps its
            // content.
            height = if (mateCount > 5) {
                (itemHeight * 5.5).toInt()
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }.also {
            // Reassigning layoutParams makes the view request a new layout with the new height.
            recyclerView.layoutParams = it
        }

        adapter.pickedMates = pickedMates

        if (dataSetChanged) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.submitList(mates.toList())
        }
    }

    /**
     * Both lists are independent copies of the argument, so later edits never reach the caller's
     * list or each other.
     */
    fun setData(mates: List<DiningMateDTO>) {
        this.mates = mates.toMutableList()
        this.pickedMates = mates.toMutableList()
    }

    override fun onDismissed() {
        onFinish?.invoke(pickedMates)
    }

    /**
     * Pads only the last row's bottom, by extraBottom plus 12 design units. For example, a 48 px
     * navigation bar gives 48 + toPx(12), and every other row gets no offset.
     */
    class LastItemSpacingDecoration(private val extraBottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val isLastItem =
                parent.adapter != null &&
                        parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1

            if (isLastItem) {
                // +12 正常间距
                outRect.bottom = extraBottom + SizeUtils.toPx(12)
            }
        }
    }
}
