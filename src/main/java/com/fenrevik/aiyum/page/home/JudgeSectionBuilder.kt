/*
 * Builds parts of the home card and of result rows as a function object. The constructor's
 * caseIndex picks one of four layout routines. invoke then casts holder, context and its argument
 * to the types that routine needs, so a mismatched pairing throws ClassCastException when invoked.
 * Case 0 builds the judge section of a PoiCardFragment: it hands nested flex builders to
 * TopBannerBuilder and PillLayoutBuilder and stores the views it creates on the fragment. Case 1
 * stacks two text views, case 2 writes a summary line into a PinLabelView, and any other index
 * lays out a leading column beside a text view.
 */
package com.fenrevik.aiyum.page.home

import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.component.PinLabelView
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.search.adapter.ResultAdapter

/**
 * caseIndex 0, 1 and 2 each have their own branch; every other value, negative ones included,
 * falls through to the last branch.
 */
class JudgeSectionBuilder(
    private val holder: Any,
    private val context: Any,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (caseIndex) {
            0 -> {
                val homeFragment = holder as PoiCardFragment
                val context = context as android.content.Context
                val rootFlexLayoutBuilder = o as FlexLayoutBuilder
                // This row holds the top banner. It fills the parent's width and wraps its height,
                // so its height follows its tallest child.
                val judgeContainer = FlexColumnLayout(context).apply {
                    layoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.MATCH_PARENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                rootFlexLayoutBuilder.addFlexChild(judgeContainer)
                val judgeFlexLayoutBuilder = judgeContainer.toFlexBuilder()
                // Row direction with start-aligned items places TopBannerBuilder's growing left
                // column and its fixed button box side by side, aligned at the top.
                judgeFlexLayoutBuilder.withRowDirection()
                judgeFlexLayoutBuilder.withAlignItemsStart()

                TopBannerBuilder(context, homeFragment)(judgeFlexLayoutBuilder)

                val rootLayout = FlexColumnLayout(context).apply {
                    layoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.MATCH_PARENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(0, SizeUtils.dp(12), 0, 0)
                    }
                }
                // The pill row is fixed at 42dp and given flex shrink 0, so the parent column
                // cannot squeeze it when space runs short.
                rootFlexLayoutBuilder.addFlexChild(rootLayout).apply {
                    withHeight(SizeUtils.dp(42))
                    withTopMargin(SizeUtils.dp(12))
                    withFlexShrinkInt(0)
                }
                val rootFlex = rootLayout.toFlexBuilder()
                rootFlex.withRowDirection()
                rootFlex.withAlignItemsCenter()
                PillLayoutBuilder(homeFragment, context)(rootFlex)


                // The frame must be assigned to the fragment before addViewChild reads the field
                // and before judgeText is added to it below.
                homeFragment.judgeContentFrame = FrameLayout(context)
                rootFlexLayoutBuilder.addViewChild(homeFragment.judgeContentFrame).apply {
                    setTopMargin(SizeUtils.dp(12))
                    setRightMargin(SizeUtils.dp(10))
                    // Grow 1 with the default flex basis lets this frame take whatever space the
                    // parent column has left after the fixed rows above.
                    setFlexGrow(1f)
                    getFlexParams().flexBasisPercent = FlexboxLayout.LayoutParams.FLEX_BASIS_PERCENT_DEFAULT
                }

                homeFragment.judgeText = TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.TOP }
                    setTextColor(ColorExtensions.withAlpha(context.getColor(R.color.primary_text), 0.35))
                    // The text shows at most two lines and is cut with an end ellipsis.
                    // setLineSpacing below adds 6dp to each line with a multiplier of 1.
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    TextStyleUtil.applyTextStyle(this, 24, 400)
                    setLineSpacing(SizeUtils.dp(6).toFloat(), 1f)
                }
                homeFragment.judgeContentFrame.addView(homeFragment.judgeText)
            }

            1 -> {
                val titleView = holder as TextView
                val context = context as TextView
                val rootFlexLayoutBuilder = o as FlexLayoutBuilder
                // The first view is added with no margins; only the second view gets 20dp above
                // and 30dp below.
                rootFlexLayoutBuilder.addViewChild(titleView)
                rootFlexLayoutBuilder.addViewChild(context)
                    .apply {
                        setTopMargin(SizeUtils.dp(20))
                        setBottomMargin(SizeUtils.dp(30))
                    }
            }

            2 -> {
                val mapSearchModel = holder as MapSearchModel
                val context = context as PinLabelView
                val rootFlexLayoutBuilder = o as List<*>
                // A pageIndex of 0 shows a fixed empty-state message instead of the two counts.
                if (mapSearchModel.pageIndex == 0) {
                    context.addressText.text ="这里是空的，移动地图试试吧～"
                } else {
                    // Each count above 99 is shown as "99+". For example, suggestionIndex 150 and
                    // pageIndex 7 give "99+ 只小伙伴在附近发现了 7 家好餐厅！".
                    val chunkedText = mapSearchModel.suggestionIndex.let { if (it > 99) "99+" else it.toString() }
                    val joinedText = mapSearchModel.pageIndex.let { if (it > 99) "99+" else it.toString() }
                    val formattedText = "$chunkedText 只小伙伴在附近发现了 $joinedText 家好餐厅！"

                    context.addressText.text = formattedText
                }
            }

            else -> {
                val leadingLayout = holder as FlexColumnLayout
                val context = context as TextView
                val rootFlexLayoutBuilder = o as FlexLayoutBuilder
                val itemViewType = ResultAdapter.VIEW_TYPE_ITEM
                // The whole row gets a 10dp top margin and centred items. The leading column is
                // fixed at 40dp tall, and the text view follows 10dp to its right at the same
                // height.
                rootFlexLayoutBuilder.withRowDirection()
                rootFlexLayoutBuilder.withTopMargin(SizeUtils.dp(10))
                rootFlexLayoutBuilder.withAlignItemsCenter()
                rootFlexLayoutBuilder.addFlexChild(leadingLayout)
                    .apply {
                        withHeight(SizeUtils.dp(40))
                    }
                rootFlexLayoutBuilder.addViewChild(context)
                    .apply {
                        setLeftMargin(SizeUtils.dp(10))
                        setHeight(SizeUtils.dp(40))
                    }
            }
        }
    }
}
