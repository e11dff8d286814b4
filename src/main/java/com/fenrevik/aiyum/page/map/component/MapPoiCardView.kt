/*
 * Builds a bottom card for a selected map location entirely in code: a sloped, elevated backdrop,
 * with a vertical column on top holding a cover-and-text row, three stacked cards and a
 * WantToGoPanel appended last. The init block creates every view and keeps the ones that take data
 * in lateinit fields, so all of them exist once the constructor returns; this class never fills
 * them with text or images itself. Taps on the cover, the text block, the note card and the reason
 * card all go to navigateToPoi, which needs model to be set first, reports the tap in PERSONAL
 * mode and then dispatches a POI link through YumPortal. The tip card calls
 * onNavigationClickListener instead, and updateSummaryGravity has to be called once the summary
 * text has been laid out.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.component.SlopeClipLayout
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.poi.PageName
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.topPadding

/**
 * 地图位置卡片视图
 *
 * 在地图上选中位置后显示的底部卡片：封面图与店铺信息、推荐语卡片、推荐理由卡片、
 * “值得专程去吃”卡片，以及追加在末尾的分类信息栏。
 */
class MapPoiCardView(context: Context) : FrameLayout(context) {

    /**
     * Called only by a tap on the tip card (tipCard). The other tappable parts of the card go
     * through navigateToPoi instead.
     */
    var onNavigationClickListener: (() -> Unit)? = null
    var onExposureListener: ((String, Int) -> Unit)? = null
    /**
     * Called from navigateToPoi, and only while mode is MapPageType.PERSONAL. It receives the POI
     * id and the spoon count of the first note, or 0 when there is none.
     */
    var onClickListener: ((poiId: String, count: Int) -> Unit)? = null
    var onWishStatusChangedListener: ((poiId: String, wished: Boolean) -> Unit)? = null

    /**
     * 获取当前 POI 的详情页 refer。
     *
     * 供 `navigateToPoi` 在跳转餐厅详情页时取用。
     */
    var poiDetailReferProvider: (() -> PageName)? = null

    /**
     * 当前页面模式
     */
    var mode: MapPageType = MapPageType.MAP

    /**
     * Every one of these view fields is assigned exactly once inside init, so they are safe to
     * read as soon as construction finishes. They are the handles through which outside code puts
     * data into the card.
     */
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var descriptionView: TextView
    lateinit var coverImage: ImageView
    lateinit var headerLayout: LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var avatarView: ImageView
    lateinit var nameView: TextView
    lateinit var addressView: TextView
    lateinit var iconView: ImageView
    lateinit var headlineView: TextView
    lateinit var rankView: TextView
    lateinit var labelView: TextView
    lateinit var infoView: TextView
    lateinit var reasonView: TextView
    lateinit var summaryView: TextView
    lateinit var arrowView: ImageView
    lateinit var footerLayout: LinearLayout
    lateinit var secondaryCard: FrameLayout
    lateinit var reasonCard: FrameLayout
    lateinit var tipCard: FrameLayout
    lateinit var categoryInfoView: WantToGoPanel

    companion object {
        const val DEFAULT_MODE_INDEX = 0
    }

    /**
     * Not assigned anywhere in this class. navigateToPoi checks isInitialized before reading it,
     * so taps made before a model is set do nothing, rather than throwing
     * UninitializedPropertyAccessException.
     */
    lateinit var model: MapPinState

    init {
        // With clipToPadding off, children may draw into the 10/15/20 padding set below. This
        // leaves room around the elevated content instead of cutting it at the padding edge.
        clipToPadding = false
        topPadding = SizeUtils.toPx(10)
        horizontalPadding = SizeUtils.toPx(15)
        bottomPadding = SizeUtils.toPx(20)

        // The sloped backdrop is added first, so it is child 0. The content column added later is
        // child 1, and the lookup at the end of init depends on this order.
        val root = SlopeClipLayout(context)
        root.elevation = 10f
        // All four shape values go through SizeUtils.toPx, so they scale the same way as the
        // margins and sizes elsewhere in the card.
        root.slopeDrawable.apply {
            curveDepth = SizeUtils.toPx(72).toFloat()
            curveRadius = SizeUtils.toPx(64).toFloat()
            arcRadius = SizeUtils.toPx(50).toFloat()
            bottomRadius = SizeUtils.toPx(40).toFloat()
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, here and throughout the file. The 25 top
        // margin pushes the backdrop down while the content column starts at the top, so the cover
        // can rise above the backdrop's upper edge.
        val rootLp = FrameLayout.LayoutParams(-1, -1)
        rootLp.topMargin = SizeUtils.toPx(25)
        root.layoutParams = rootLp

        addView(root)

        // This vertical column stacks, in order: the cover row, the note card (secondaryCard), the
        // reason card (reasonCard), the tip card (tipCard), and finally categoryInfoView, which is
        // appended after the column is attached.
        val mainColumn = _LinearLayout(AnkoInternals.getContext(this)).also { mainContainer ->
            mainContainer.elevation = 10f
            mainContainer.orientation = LinearLayout.VERTICAL
            mainContainer.layoutParams = FrameLayout.LayoutParams(-1, -2)

            _LinearLayout(AnkoInternals.getContext(mainContainer)).also { contentRow ->
                contentRow.orientation = LinearLayout.HORIZONTAL
                contentRow.topPadding = SizeUtils.toPx(10)
                // The horizontal padding of 30 matches the left and right margins of 30 on each
                // card's inner column below. This keeps the cover's left edge in line with the
                // card text.
                contentRow.horizontalPadding = SizeUtils.toPx(30)
                contentRow.bottomPadding = SizeUtils.toPx(24)
                contentRow.clipToPadding = false
                contentRow.layoutParams = FrameLayout.LayoutParams(-1, -2)

                _FrameLayout(AnkoInternals.getContext(contentRow)).also { coverWrapper ->
                    coverWrapper.clipToOutline = true
                    coverWrapper.background = GradientDrawable().apply {
                        setColor(-1)
                        cornerRadius = SizeUtils.toPx(28).toFloat()
                    }
                    coverWrapper.elevation = 10f
                    val coverPadding = SizeUtils.toPx(4)
                    coverWrapper.setPadding(coverPadding, coverPadding, coverPadding, coverPadding)
                    // The fixed 158 by 208 cover is the tallest item in the row. The row's height
                    // is therefore toPx(10) + toPx(208) + toPx(24), from the row's top padding,
                    // the cover and the bottom padding.
                    coverWrapper.layoutParams = FrameLayout.LayoutParams(SizeUtils.toPx(158), SizeUtils.toPx(208))
                    coverWrapper.isClickable = true
                    coverWrapper.setOnClickListener { navigateToPoi() }

                    val innerContainer = coverWrapper

                    ImageView(AnkoInternals.getContext(innerContainer)).also { coverView ->
                        coverView.clipToOutline = true
                        coverView.background = GradientDrawable().apply {
                            cornerRadius = SizeUtils.toPx(24).toFloat()
                        }

                        innerContainer.addView(coverView)
                        // The WRAP_CONTENT values passed to the constructor are overwritten
                        // straight away. The image ends up filling the frame inside its 4 padding.
                        coverView.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                            width = -1
                            height = -1
                        }
                        coverImage = coverView
                    }
                    contentRow.addView(coverWrapper)
                }

                _LinearLayout(AnkoInternals.getContext(contentRow)).also { leftColumn ->
                    leftColumn.orientation = LinearLayout.HORIZONTAL
                    leftColumn.gravity = Gravity.CENTER_VERTICAL
                    // Width 0 with weight 1 lets this block take all row width left over after the
                    // fixed-width cover and the 20 left margin.
                    val contentLp = LinearLayout.LayoutParams(0, -2)
                    contentLp.weight = 1f
                    // Gravity BOTTOM aligns this block with the bottom of the taller cover.
                    // Gravity CENTER_VERTICAL on the column centers its own children vertically.
                    contentLp.gravity = Gravity.BOTTOM
                    contentLp.leftMargin = SizeUtils.toPx(20)
                    leftColumn.layoutParams = contentLp
                    leftColumn.isClickable = true
                    leftColumn.setOnClickListener { navigateToPoi() }

                    _LinearLayout(AnkoInternals.getContext(leftColumn)).also { textColumn ->
                        textColumn.orientation = LinearLayout.VERTICAL
                        // The same 0-width, weight-1 trick inside the block: the text column gets
                        // everything except the entry icon's 40 width and 14 margin.
                        val col1Lp = LinearLayout.LayoutParams(0, -2)
                        col1Lp.weight = 1f
                        textColumn.layoutParams = col1Lp

                        TextView(AnkoInternals.getContext(textColumn)).also { title ->
                            TextStyleUtil.setTextSizeDp(title, 48)
                            TextStyleUtil.setTypefaceStyle(title, 700)
                            title.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                            title.maxLines = 1
                            // Starts GONE, so it takes no space and the subtitle sits at the
                            // top of the column until the title is made visible.
                            title.visibility = View.GONE
                            textColumn.addView(title)
                            val titleLp = LinearLayout.LayoutParams(-2, -2)
                            titleLp.width = -2
                            titleLp.height = -2
                            title.layoutParams = titleLp
                            titleView = title
                        }

                        TextView(AnkoInternals.getContext(textColumn)).also { subtitle ->
                            TextStyleUtil.setTextSizeDp(subtitle, 30)
                            TextStyleUtil.setTypefaceStyle(subtitle, 600)
                            subtitle.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                            // The title, subtitle and info lines are held to one line each. The
                            // address line sets no maxLines, so a long address wraps and makes the
                            // column taller.
                            subtitle.maxLines = 1
                            textColumn.addView(subtitle)
                            val subtitleLp = LinearLayout.LayoutParams(-2, -2)
                            subtitleLp.width = -1
                            subtitleLp.height = -2
                            subtitleLp.topMargin = SizeUtils.toPx(4)
                            subtitle.layoutParams = subtitleLp
                            subtitleView = subtitle
                        }

                        TextView(AnkoInternals.getContext(textColumn)).also { address ->
                            TextStyleUtil.setTextSizeDp(address, 26)
                            TextStyleUtil.setTypefaceStyle(address, 300)
                            address.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                            textColumn.addView(address)
                            val addressLp = LinearLayout.LayoutParams(-2, -2)
                            addressLp.width = -1
                            addressLp.height = -2
                            addressLp.topMargin = SizeUtils.toPx(8)
                            address.layoutParams = addressLp
                            addressView = address
                        }

                        TextView(AnkoInternals.getContext(textColumn)).also { info ->
                            TextStyleUtil.setTextSizeDp(info, 26)
                            TextStyleUtil.setTypefaceStyle(info, 300)
                            info.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                            info.maxLines = 1
                            textColumn.addView(info)
                            val infoLp = LinearLayout.LayoutParams(-2, -2)
                            infoLp.width = -1
                            infoLp.height = -2
                            infoLp.topMargin = SizeUtils.toPx(8)
                            info.layoutParams = infoLp
                            infoView = info
                        }

                        leftColumn.addView(textColumn)
                    }

                    ImageView(AnkoInternals.getContext(leftColumn)).also { entryIcon ->
                        entryIcon.setImageResource(entryIcon.resources.getIdentifier("map_poi_entry", "drawable", context.packageName))

                        leftColumn.addView(entryIcon)
                        val iconLp = LinearLayout.LayoutParams(-2, -2)
                        iconLp.width = SizeUtils.toPx(40)
                        iconLp.height = SizeUtils.toPx(40)
                        iconLp.leftMargin = SizeUtils.toPx(14)
                        entryIcon.layoutParams = iconLp
                    }

                    contentRow.addView(leftColumn)
                }

                mainContainer.addView(contentRow)
            }

            _FrameLayout(AnkoInternals.getContext(mainContainer)).also { footerCard ->
                footerCard.layoutParams = FrameLayout.LayoutParams(-1, -2)
                footerCard.isClickable = true
                // Tapping anywhere on the note card opens the POI, the same as tapping the cover
                // or the text block.
                footerCard.setOnClickListener { navigateToPoi() }

                val footerWrapper = footerCard
                View(AnkoInternals.getContext(footerWrapper)).also { footerBg ->
                    footerBg.background = GradientDrawable().apply {
                        // GradientDrawable's default orientation is top to bottom. The strip
                        // therefore fades from #F9F9FA at the top to colour 0, which is fully
                        // transparent, at the bottom.
                        setColors(intArrayOf(Color.parseColor("#F9F9FA"), 0), floatArrayOf(0.0f, 1.0f))
                        // The eight radii are x/y pairs for the top-left, top-right, bottom-right
                        // and bottom-left corners. Only the top two corners are rounded, to 32.
                        cornerRadii = floatArrayOf(
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(),
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(), 0f, 0f, 0f, 0f
                        )
                    }

                    footerWrapper.addView(footerBg)
                    val bgLp = FrameLayout.LayoutParams(-2, -2)
                    bgLp.width = -1
                    // In the FrameLayout this 40-high strip overlaps the top of the content beside
                    // it rather than sitting above it, so it shades only the top edge of the card.
                    // The left and right margins of 10 inset it from the card's sides.
                    bgLp.height = SizeUtils.toPx(40)
                    bgLp.leftMargin = SizeUtils.toPx(10)
                    bgLp.rightMargin = bgLp.leftMargin
                    footerBg.layoutParams = bgLp
                }

                _LinearLayout(AnkoInternals.getContext(footerWrapper)).also { footerContent ->
                    footerContent.orientation = LinearLayout.VERTICAL
                    val footerContentLp = FrameLayout.LayoutParams(-1, -2)
                    // The 14 top margin, 30 side margins and 24 bottom margin are repeated exactly
                    // in the reason and tip cards, so the three cards line up.
                    footerContentLp.topMargin = SizeUtils.toPx(14)
                    footerContentLp.leftMargin = SizeUtils.toPx(30)
                    footerContentLp.rightMargin = footerContentLp.leftMargin
                    footerContentLp.bottomMargin = SizeUtils.toPx(24)
                    footerContent.layoutParams = footerContentLp

                    TextView(AnkoInternals.getContext(footerContent)).also { description ->
                        TextStyleUtil.setTextSizeDp(description, 26)
                        TextStyleUtil.setTypefaceStyle(description, 500)
                        description.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                        // A fixed line height of 38 keeps the spacing between lines the same
                        // whatever font metrics the description text has.
                        description.lineHeight = SizeUtils.toPx(38)
                        footerContent.addView(description)
                        val descLp = LinearLayout.LayoutParams(-2, -2)
                        descLp.width = -1
                        descLp.height = -2
                        description.layoutParams = descLp
                        descriptionView = description
                    }

                    _LinearLayout(AnkoInternals.getContext(footerContent)).also { noteRow ->
                        noteRow.orientation = LinearLayout.HORIZONTAL
                        val noteRowLp = LinearLayout.LayoutParams(-1, -2)
                        noteRowLp.topMargin = SizeUtils.toPx(10)
                        noteRow.layoutParams = noteRowLp

                        ImageView(AnkoInternals.getContext(noteRow)).also { avatar ->
                            avatar.clipToOutline = true
                            // The radius of 16 is half the 32 width and height set just below, so
                            // the avatar is clipped to a circle.
                            avatar.background = GradientDrawable().apply {
                                cornerRadius = SizeUtils.toPx(16).toFloat()
                            }

                            noteRow.addView(avatar)
                            val avatarLp = LinearLayout.LayoutParams(-2, -2)
                            avatarLp.width = SizeUtils.toPx(32)
                            avatarLp.height = SizeUtils.toPx(32)
                            avatar.layoutParams = avatarLp
                            avatarView = avatar
                        }

                        TextView(AnkoInternals.getContext(noteRow)).also { name ->
                            TextStyleUtil.setTextSizeDp(name, 24)
                            TextStyleUtil.setTypefaceStyle(name, 300)
                            name.lineHeight = SizeUtils.toPx(36)
                            name.maxLines = 2
                            noteRow.addView(name)
                            val nameLp = LinearLayout.LayoutParams(-2, -2)
                            // Width 0 with weight 1 gives the name all the row width after the 32
                            // avatar and its 8 margin. It wraps to at most 2 lines. No text colour
                            // is set, so it uses the TextView default.
                            nameLp.width = 0
                            nameLp.height = -2
                            nameLp.weight = 1f
                            nameLp.leftMargin = SizeUtils.toPx(8)
                            name.layoutParams = nameLp
                            nameView = name
                        }

                        footerContent.addView(noteRow)
                        // footerLayout holds the avatar-and-name row only, while secondaryCard
                        // holds the whole note card. Setting secondaryCard's visibility therefore
                        // hides or shows the card together with its gradient strip.
                        footerLayout = noteRow
                    }

                    footerWrapper.addView(footerContent)
                }

                mainContainer.addView(footerWrapper)
                secondaryCard = footerWrapper
            }

            _FrameLayout(AnkoInternals.getContext(mainContainer)).also { cardWrapper ->
                cardWrapper.layoutParams = FrameLayout.LayoutParams(-1, -2)
                cardWrapper.isClickable = true
                cardWrapper.setOnClickListener { navigateToPoi() }

                View(AnkoInternals.getContext(cardWrapper)).also { cardBg ->
                    cardBg.background = GradientDrawable().apply {
                        // This background strip is built the same way as the note card's: 40 high,
                        // top corners rounded to 32, fading from #F9F9FA to transparent.
                        setColors(intArrayOf(Color.parseColor("#F9F9FA"), 0), floatArrayOf(0.0f, 1.0f))
                        cornerRadii = floatArrayOf(
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(),
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(), 0f, 0f, 0f, 0f
                        )
                    }

                    cardWrapper.addView(cardBg)
                    val bgLp = FrameLayout.LayoutParams(-2, -2)
                    bgLp.width = -1
                    bgLp.height = SizeUtils.toPx(40)
                    bgLp.leftMargin = SizeUtils.toPx(10)
                    bgLp.rightMargin = bgLp.leftMargin
                    cardBg.layoutParams = bgLp
                }

                _LinearLayout(AnkoInternals.getContext(cardWrapper)).also { innerColumn ->
                    innerColumn.orientation = LinearLayout.VERTICAL
                    val innerLp = FrameLayout.LayoutParams(-1, -2)
                    innerLp.topMargin = SizeUtils.toPx(14)
                    innerLp.leftMargin = SizeUtils.toPx(30)
                    innerLp.rightMargin = innerLp.leftMargin
                    innerLp.bottomMargin = SizeUtils.toPx(24)
                    innerColumn.layoutParams = innerLp

                    _LinearLayout(AnkoInternals.getContext(innerColumn)).also { labelRow ->
                        labelRow.orientation = LinearLayout.HORIZONTAL
                        labelRow.gravity = Gravity.CENTER_VERTICAL
                        labelRow.layoutParams = LinearLayout.LayoutParams(-1, -2)

                        ImageView(AnkoInternals.getContext(labelRow)).also { icon ->
                            icon.clipToOutline = true
                            icon.background = GradientDrawable().apply {
                                // The radius of 20 is half the 40 size, so the label icon is
                                // clipped to a circle, just like the avatar.
                                cornerRadius = SizeUtils.toPx(20).toFloat()
                            }

                            labelRow.addView(icon)
                            val iconCircleLp = LinearLayout.LayoutParams(-2, -2)
                            iconCircleLp.width = SizeUtils.toPx(40)
                            iconCircleLp.height = SizeUtils.toPx(40)
                            icon.layoutParams = iconCircleLp
                            iconView = icon
                        }

                        TextView(AnkoInternals.getContext(labelRow)).also { label ->
                            TextStyleUtil.setTextSizeDp(label, 26)
                            TextStyleUtil.setTypefaceStyle(label, 400)
                            // The label uses the secondary text colour, unlike the primary colour
                            // of the reason text under it. It wraps its content, so the 28 arrow
                            // sits right after the label text rather than at the row's end.
                            label.setTextColor(ColorExtensions.toContextColors(context).secondaryTextColor())

                            labelRow.addView(label)
                            val labelLp = LinearLayout.LayoutParams(-2, -2)
                            labelLp.width = -2
                            labelLp.height = -2
                            labelLp.leftMargin = SizeUtils.toPx(12)
                            label.layoutParams = labelLp
                            labelView = label
                        }

                        ImageView(AnkoInternals.getContext(labelRow)).also { arrow ->
                            arrow.scaleType = ImageView.ScaleType.CENTER_CROP

                            labelRow.addView(arrow)
                            val arrowLp = LinearLayout.LayoutParams(-2, -2)
                            arrowLp.width = SizeUtils.toPx(28)
                            arrowLp.height = SizeUtils.toPx(28)
                            arrowLp.leftMargin = SizeUtils.toPx(10)
                            arrow.layoutParams = arrowLp
                            arrowView = arrow
                        }

                        innerColumn.addView(labelRow)
                    }

                    TextView(AnkoInternals.getContext(innerColumn)).also { reason ->
                        TextStyleUtil.setTextSizeDp(reason, 26)
                        TextStyleUtil.setTypefaceStyle(reason, 300)
                        reason.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                        // The reason text shows at most 3 lines of height 40 each, so its maximum
                        // height is 3 × toPx(40) plus the 8 top margin.
                        reason.maxLines = 3
                        reason.lineHeight = SizeUtils.toPx(40)
                        innerColumn.addView(reason)
                        val reasonLp = LinearLayout.LayoutParams(-2, -2)
                        reasonLp.width = -1
                        reasonLp.height = -2
                        reasonLp.topMargin = SizeUtils.toPx(8)
                        reason.layoutParams = reasonLp
                        reasonView = reason
                    }

                    cardWrapper.addView(innerColumn)
                }

                mainContainer.addView(cardWrapper)
                reasonCard = cardWrapper
            }

            _FrameLayout(AnkoInternals.getContext(mainContainer)).also { tipCardWrapper ->
                tipCardWrapper.layoutParams = FrameLayout.LayoutParams(-1, -2)
                tipCardWrapper.isClickable = true
                // Unlike the other cards, a tap here does not call navigateToPoi and never opens
                // the POI page. It only invokes onNavigationClickListener, and does nothing when
                // that is null.
                tipCardWrapper.setOnClickListener { onNavigationClickListener?.invoke() }

                View(AnkoInternals.getContext(tipCardWrapper)).also { tipBg ->
                    tipBg.background = GradientDrawable().apply {
                        setColors(intArrayOf(Color.parseColor("#F9F9FA"), 0), floatArrayOf(0.0f, 1.0f))
                        cornerRadii = floatArrayOf(
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(),
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(), 0f, 0f, 0f, 0f
                        )
                    }

                    tipCardWrapper.addView(tipBg)
                    val bgLp = FrameLayout.LayoutParams(-2, -2)
                    bgLp.width = -1
                    bgLp.height = SizeUtils.toPx(40)
                    bgLp.leftMargin = SizeUtils.toPx(10)
                    bgLp.rightMargin = bgLp.leftMargin
                    tipBg.layoutParams = bgLp
                }

                _LinearLayout(AnkoInternals.getContext(tipCardWrapper)).also { tipInner ->
                    tipInner.orientation = LinearLayout.VERTICAL
                    val innerLp = FrameLayout.LayoutParams(-1, -2)
                    innerLp.topMargin = SizeUtils.toPx(14)
                    innerLp.leftMargin = SizeUtils.toPx(30)
                    innerLp.rightMargin = innerLp.leftMargin
                    innerLp.bottomMargin = SizeUtils.toPx(24)
                    tipInner.layoutParams = innerLp

                    _FrameLayout(AnkoInternals.getContext(tipInner)).also { tipHeaderFrame ->
                        tipHeaderFrame.layoutParams = LinearLayout.LayoutParams(-1, -2)

                        _LinearLayout(AnkoInternals.getContext(tipHeaderFrame)).also { tipContentRow ->
                            tipContentRow.orientation = LinearLayout.HORIZONTAL
                            tipContentRow.gravity = Gravity.CENTER_VERTICAL
                            tipContentRow.horizontalPadding = SizeUtils.toPx(12)
                            // Fixed height of 40, at the start and vertically centred within the
                            // enclosing frame.
                            val tipContentLp = FrameLayout.LayoutParams(-2, SizeUtils.toPx(40))
                            tipContentLp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            tipContentRow.layoutParams = tipContentLp

                            // header has no children when it is built here. It wraps its content,
                            // so it takes no width until views are added through headerLayout, and
                            // the headline's 12 left margin then follows them.
                            _LinearLayout(AnkoInternals.getContext(tipContentRow)).also { header ->
                                header.orientation = LinearLayout.HORIZONTAL
                                header.gravity = Gravity.CENTER_VERTICAL
                                tipContentRow.addView(header)
                                val headerLp = LinearLayout.LayoutParams(-2, -2)
                                headerLp.width = -2
                                headerLp.height = -2
                                header.layoutParams = headerLp
                                headerLayout = header
                            }

                            TextView(AnkoInternals.getContext(tipContentRow)).also { headline ->
                                TextStyleUtil.setTextSizeDp(headline, 22)
                                TextStyleUtil.setTypefaceStyle(headline, 400)
                                headline.text = "值得专程去吃"
                                tipContentRow.addView(headline)
                                val headlineLp = LinearLayout.LayoutParams(-2, -2)
                                headlineLp.width = -2
                                headlineLp.height = -2
                                headlineLp.leftMargin = SizeUtils.toPx(12)
                                headline.layoutParams = headlineLp
                                headlineView = headline
                            }

                            tipHeaderFrame.addView(tipContentRow)
                            // bottomLayout refers to the whole tip row: the header container plus
                            // the headline. It does not refer to anything at the bottom of the
                            // card.
                            bottomLayout = tipContentRow
                        }

                        TextView(AnkoInternals.getContext(tipHeaderFrame)).also { rank ->
                            TextStyleUtil.setTextSizeDp(rank, 24)
                            TextStyleUtil.setTypefaceStyle(rank, 300)
                            rank.setTextColor(ColorExtensions.toContextColors(context).secondaryTextColor())
                            // END aligns the text to the end inside the view itself.
                            rank.gravity = Gravity.END
                            tipHeaderFrame.addView(rank)
                            val rankLp = FrameLayout.LayoutParams(-2, -2)
                            rankLp.width = -2
                            rankLp.height = -2
                            // END | CENTER_VERTICAL puts rank at the right of the
                            // same FrameLayout as the tip row. A FrameLayout stacks its children
                            // instead of placing them side by side, so the two stay apart only
                            // while their widths together fit.
                            rankLp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            rank.layoutParams = rankLp
                            rankView = rank
                        }

                        tipInner.addView(tipHeaderFrame)
                        // This replaces the LayoutParams set when the frame was created. Both give
                        // full width and wrapped height, so the result does not change.
                        val headerFrameLp = LinearLayout.LayoutParams(-2, -2)
                        headerFrameLp.width = -1
                        headerFrameLp.height = -2
                        tipHeaderFrame.layoutParams = headerFrameLp
                    }

                    TextView(AnkoInternals.getContext(tipInner)).also { summary ->
                        TextStyleUtil.setTextSizeDp(summary, 24)
                        TextStyleUtil.setTypefaceStyle(summary, 300)
                        summary.setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                        // With maxLines 2, END ellipsis and horizontal scrolling turned off, a
                        // long summary wraps onto a second line and then ends with an ellipsis
                        // instead of scrolling sideways.
                        summary.maxLines = 2
                        summary.lineHeight = SizeUtils.toPx(36)
                        summary.ellipsize = TextUtils.TruncateAt.END
                        tipInner.addView(summary)
                        summary.ellipsize = TextUtils.TruncateAt.END
                        summary.setHorizontallyScrolling(false)
                        val summaryLp = LinearLayout.LayoutParams(-2, -2)
                        summaryLp.width = -1
                        summaryLp.height = -2
                        summaryLp.topMargin = SizeUtils.toPx(10)
                        summary.layoutParams = summaryLp
                        summaryView = summary
                    }

                    tipCardWrapper.addView(tipInner)
                }

                mainContainer.addView(tipCardWrapper)
                tipCard = tipCardWrapper
            }
        }

        // mainColumn becomes child 1, after the backdrop at child 0. Everything built above is
        // attached to this view only at this point.
        addView(mainColumn)
        val wantToGoView = WantToGoPanel(context)
        // LinearLayout params are used because the panel's parent is the vertical mainColumn, not
        // this FrameLayout.
        wantToGoView.layoutParams = LinearLayout.LayoutParams(-1, -2)
        // The panel gets this card and itself, so its own navigation handling can reach both.
        wantToGoView.onNavigationClickListener = PoiNavigationClickAction(this, wantToGoView, context)
        categoryInfoView = wantToGoView

        // 分类信息栏追加到主列（第二个子视图）的末尾
        val mainColumn2 = getChildAt(1) as? LinearLayout
        mainColumn2?.addView(categoryInfoView)
    }

    /**
     * Centres a review that fits on one line under the tip headline; a longer one starts at the
     * left edge. Called after the text is laid out.
     */
    fun updateSummaryGravity() {
        // Before layout, lineCount is 0, which counts as one line here, so the text would be
        // centred. Once laid out, a 1-line review is centred and a 2-line review gets START.
        summaryView.gravity = if (summaryView.lineCount <= 1) Gravity.CENTER_HORIZONTAL else Gravity.START
    }

    fun navigateToPoi() {
        // Without a model there is no POI id to report or open, so every tap is ignored until
        // model is assigned.
        if (!::model.isInitialized) return
        if (mode == MapPageType.PERSONAL) {
            // In PERSONAL mode the tap is reported before navigating. The count falls back to 0
            // when notes is empty or the first note's spoonInfo or count is null; for example, no
            // notes gives (id, 0).
            onClickListener?.invoke(model.poi.id, model.notes.firstOrNull()?.spoonInfo?.count ?: 0)
        }
        // The dispatch runs in every mode, including PERSONAL, right after the listener. The refer
        // comes from poiDetailReferProvider, or from PageName.forMap(null) when no provider is
        // set.
        YumPortal.dispatch(
            context,
            PortalLinks.poi(
                model.poi.id,
                poiDetailReferProvider?.invoke() ?: PageName.forMap(null),
            ).toUri(),
        )
    }
}
