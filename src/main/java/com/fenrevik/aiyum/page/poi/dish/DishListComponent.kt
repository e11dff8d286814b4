/*
 * Builds one dish row as a flex layout. A square picture sits on the left, and a column on the
 * right holds the name, a recommenders pill of up to three overlapping avatars plus text, a
 * two-line recommendation, and a bottom bar with the price and a like button. All child views are
 * created and arranged once in init and exposed as public fields so an adapter can fill them on
 * each bind. Clicks on the picture and the like button pass the current dish to the listener, so
 * the dish must be set before either is clicked.
 */
package com.fenrevik.aiyum.page.poi.dish

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.finduser.TextViewFactory

class DishListComponent(
    context: Context
) : FlexColumnLayout(context) {
    /**
     * This is set by the owner of the row. While it is null, clicks do nothing.
     */
    var listener: DishSelectionListener? = null
    /**
     * This holds the dish last bound to the row. The click handlers read it with a non-null
     * assertion, so it must be set before any click.
     */
    var dish: PoiDishDTO? = null

    interface DishSelectionListener {
        fun onImageClick(dish: PoiDishDTO)
        fun onLikeClick(dish: PoiDishDTO)
    }

    val image: ImageView
    val nameText: TextView
    val recommendersPill: FlexColumnLayout
    val recommendersText: TextView
    val recommendationText: TextView
    val priceText: TextView
    val likeButton: FlexColumnLayout
    val likeIcon: ImageView
    /**
     * There are always exactly three views, created in init and hidden until a bind makes them
     * visible.
     */
    val avatarViews: ArrayList<ImageView>

    companion object {
        // 226 is the picture size of 220 plus its top margin of 6, so the row height fits the
        // picture exactly.
        val COVER_SIZE = SizeUtils.toPx(226)
        val PADDING = SizeUtils.toPx(30)
        val IMAGE_SIZE = SizeUtils.toPx(220)
        val AVATAR_SIZE = SizeUtils.toPx(32)
        val SPACING = SizeUtils.toPx(12)
        val ACTION_HEIGHT = SizeUtils.toPx(48)
        val ICON_SIZE = SizeUtils.toPx(28)
    }

    init {
        image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(16).toFloat()
                setStroke(SizeUtils.lineWidth(1), ColorExtensions.themeColors(context).border())
            }
            // Clipping to the outline makes the rounded GradientDrawable background also round the
            // corners of the loaded picture.
            clipToOutline = true
        }

        nameText = TextViewFactory.create(context, 30, 500).apply {
            setTextColor(ColorExtensions.themeColors(context).textPrimary())
            setMaxLines(1)
        }

        recommendersPill = FlexLayoutBuilder.createFlexLayout(context).apply {
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(20).toFloat()
                setStroke(SizeUtils.lineWidth(1), ColorExtensions.themeColors(context).border())
            }
        }

        recommendersText = TextViewFactory.create(context, 22, 300).apply {
            setTextColor(ColorExtensions.themeColors(context).textSecondary())
        }

        recommendationText = TextViewFactory.create(context, 26, 300).apply {
            setTextColor(ColorExtensions.withAlpha(ColorExtensions.themeColors(context).textPrimary(), 0.7f))
            setMaxLines(2)
            // The text is capped at two lines and the overflow is replaced by an ellipsis at the
            // end.
            setEllipsize(TextUtils.TruncateAt.END)
        }

        priceText = TextViewFactory.create(context, 32, 500).apply {
            setTextColor(ColorExtensions.themeColors(context).textPrimary())
        }

        likeButton = FlexLayoutBuilder.createFlexLayout(context).apply {
            // The like button background comes from ShapeDrawables.createShape(1), and a themed
            // border stroke is added to it.
            background = ShapeDrawables.createShape(1).apply {
                setStroke(SizeUtils.lineWidth(1), ColorExtensions.themeColors(context).border())
            }
        }

        likeIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        avatarViews = ArrayList<ImageView>()
        // This creates three avatar slots. Recommenders beyond the third have no view to show
        // them.
        for (i in 0 until 3) {
            avatarViews.add(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = GradientDrawable().apply {
                        // A radius of half the avatar size turns the square view into a circle.
                        cornerRadius = AVATAR_SIZE / 2f
                        setStroke(SizeUtils.lineWidth(1), ColorExtensions.themeColors(context).border())
                    }
                    clipToOutline = true
                    // The avatars start GONE so a row that has never been bound shows no empty
                    // circles.
                    visibility = View.GONE
                })
        }

        val root = toFlexBuilder()
        root.withRowDirection()
        root.withHorizontalPadding(PADDING)
        root.withWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // The row height is fixed at COVER_SIZE instead of wrapping its content.
        root.withHeight(COVER_SIZE)

        val imageChild = toFlexBuilder().addViewChild(image)
        imageChild.setWidthHeight(IMAGE_SIZE, IMAGE_SIZE)
        imageChild.setTopMargin(SizeUtils.toPx(6))

        // Growing and shrinking by 1 lets the text column take all the width left after the
        // picture and its margin, so long text is cut off instead of pushing the row wider.
        val content = toFlexBuilder().addNewFlexChild()
        content.withColumnDirection()
        content.withLeftMargin(SizeUtils.toPx(20))
        content.withFlexGrowInt(1)
        content.withFlexShrinkInt(1)
        // name
        content.addViewChild(nameText).setHeight(SizeUtils.toPx(42))
        // recommenders pill
        val pill = content.addFlexChild(recommendersPill)
        pill.withRowDirection()
        pill.withAlignItemsCenter()
        pill.withTopMargin(SizeUtils.toPx(6))
        pill.withHeight(SizeUtils.toPx(40))
        // Aligning to the start keeps the pill only as wide as its avatars and text, instead of
        // stretching across the column.
        pill.withAlignSelfStart()
        // avatars overlap by half their size, followed by the count text
        avatarViews.forEachIndexed { index, avatar ->
            val avatarChild = pill.addViewChild(avatar)
            avatarChild.setWidthHeight(AVATAR_SIZE, AVATAR_SIZE)
            if (index != 0) {
                // For example, the second avatar starts half an avatar width to the left of where
                // it would normally go.
                avatarChild.withLeftMargin(-AVATAR_SIZE / 2)
            }
        }
        // The right margin keeps the text away from the pill's rounded border.
        pill.addViewChild(recommendersText).withRightMargin(SPACING)
        // recommendation text
        content.addViewChild(recommendationText).setTopMargin(SizeUtils.toPx(6))
        // 消化 the remaining height
        content.addNewFlexChild().withFlexGrowInt(1)
        // bottom bar: price and like button
        val bottomBar = content.addNewFlexChild()
        bottomBar.withRowDirection()
        bottomBar.withHeight(ACTION_HEIGHT)
        bottomBar.addViewChild(priceText)
        // This spacer grows to fill the space, pushing the like button to the right end of the
        // bar.
        bottomBar.addNewFlexChild().withFlexGrowInt(1)
        val likeChild = bottomBar.addFlexChild(likeButton)
        likeChild.withWidth(ACTION_HEIGHT)
        likeChild.withHeight(ACTION_HEIGHT)
        likeChild.withAlignItemsCenter()
        // The icon is ICON_SIZE, smaller than the ACTION_HEIGHT square, and centred inside it by
        // the align-items setting above.
        likeChild.addViewChild(likeIcon).setWidthHeight(ICON_SIZE, ICON_SIZE)

        image.setOnClickListener {
            // This passes the row's current dish, so the listener always gets the item from the
            // latest bind.
            listener?.onImageClick(dish!!)
        }
        likeButton.setOnClickListener {
            listener?.onLikeClick(dish!!)
        }
    }


}
