/*
 * One Function1 holds several unrelated bodies, and caseId chooses which one runs. arg1 and arg2
 * mean different things for each case, and value is cast per case, so a wrong type throws
 * ClassCastException. Cases 0 and 3 lay out child views in a flex builder. Case 1 hands a
 * note-delete result to a callback. Case 2 toggles a follow. Any other caseId builds one
 * notification switch row per RowSpec.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.color.ColorParser
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.FollowToggleTask
import com.fenrevik.aiyum.page.note.DeleteNoteCallback
import com.fenrevik.aiyum.page.search.SearchResultAllFragment
import com.fenrevik.aiyum.page.setting.NotificationSettingsActivity
import com.fenrevik.aiyum.page.setting.NotificationSwitchListener
import java.lang.ref.WeakReference

class FlexConfigLambda(
    val arg1: Any?,
    val arg2: Any?,
    val caseId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
                val holder = arg2 as ImageLoadHolder
                val textCol = arg1 as FlexColumnLayout
                val builder = value as FlexLayoutBuilder
                // The text column may shrink while the image may not, so long text gives up space
                // first.
                builder.addFlexChild(textCol)
                    .withFlexShrink(1f)
                builder.addViewChild(holder.imageView)
                    .setFlexShrink(0f)
                return
            }
            1 -> {
                val noteId = arg2 as String
                val weakRef = arg1 as WeakReference<*>
                // May be null; it is passed to the callback unchanged.
                val success = value as Boolean?
                @Suppress("UNCHECKED_CAST")
                ThreadUtil.runWhenActivityAlive(
                    weakRef as WeakReference<android.app.Activity>,
                    DeleteNoteCallback(
                        success,
                        noteId,
                    ),
                )
                return
            }
            2 -> {
                val lambda = arg1 as SearchResultAllFragment
                val recommend = value as SearchRelatedUserDTO
                val ctx = lambda.context
                // A fragment with no context, for example one that is detached, ignores the click.
                if (ctx == null) return
                var task = recommend._localFollowState
                // The task is created on first click and cached on the DTO, so later clicks reuse
                // the same follow state. A null followStatus is treated as 0.
                if (task == null) {
                    val rawState = recommend.followStatus
                    val type = FollowStatusType.fromValue(rawState?.toInt() ?: 0)
                    val newTask =
                        FollowToggleTask(
                            recommend.yumUserId,
                            recommend.name,
                            type,
                        )
                    recommend._localFollowState = newTask
                    task = newTask
                }
                task.onFollowClicked(ctx)
                return
            }
            3 -> {
                val tvYum = arg1 as TextView
                val tvDesc = arg2 as TextView
                val builder = value as FlexLayoutBuilder
                // Both text views sit on one centered row, each 40dp tall, with a 10dp gap after
                // the first.
                builder.withRowDirection()
                builder.withAlignItemsCenter()
                builder.withTopMargin(SizeUtils.dpToPx(10))
                val yumChild = builder.addViewChild(tvYum)
                yumChild.setHeight(SizeUtils.dpToPx(40))
                yumChild.setRightMargin(SizeUtils.dpToPx(10))
                builder.addViewChild(tvDesc)
                    .setHeight(SizeUtils.dpToPx(40))
                return
            }
            else -> {
                val settingsActivity = arg2 as NotificationSettingsActivity
                val rows = arg1 as List<*>
                val builder = value as FlexLayoutBuilder
                var index = 0
                // An empty list adds nothing. index counts rows only so the divider check below
                // can find the last one.
                for (item in rows) {
                    val index2 = index + 1
                    val rowSpec = (item as NotificationSettingsActivity.RowSpec)
                    val container = FlexColumnLayout(settingsActivity)
                    container.setLayoutParams(
                        FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ),
                    )
                    val labelView = TextView(settingsActivity)
                    labelView.setText(rowSpec.label)
                    labelView.setTextColor(settingsActivity.getColor(R.color.primary_text))
                    labelView.setMaxLines(2)
                    TextStyleUtil.setTextSizeDp(labelView, 30)
                    val switchView = Switch(settingsActivity)
                    // The switch starts checked, and the listener is attached afterwards, so this
                    // initial state does not reach NotificationSwitchListener.
                    switchView.setChecked(true)
                    switchView.setOnCheckedChangeListener(
                        NotificationSwitchListener(settingsActivity, rowSpec),
                    )
                    switchView.setText("")
                    // If styling fails, the error is logged and the switch keeps its default look;
                    // it is still registered and added below.
                    try {
                        val thumb = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(ColorParser.parseColor("#FFFFFF"))
                            val thumbSize = SizeUtils.dpToPx(40)
                            setSize(thumbSize, thumbSize)
                        }
                        val trackH = SizeUtils.dpToPx(40)
                        val trackW = SizeUtils.dpToPx(80)
                        val trackOff = GradientDrawable().apply {
                            setColor(ColorParser.parseColor("#E5E5E5"))
                            cornerRadius = trackH / 2f
                            setSize(trackW, trackH)
                        }
                        val trackOn = GradientDrawable().apply {
                            setColor(settingsActivity.getColor(R.color.primary_text))
                            cornerRadius = trackH / 2f
                            setSize(trackW, trackH)
                        }
                        val trackDrawable = StateListDrawable().apply {
                            // The checked entry must come first: a StateListDrawable takes the
                            // first match, and the empty state set matches every state.
                            addState(intArrayOf(android.R.attr.state_checked), trackOn)
                            addState(intArrayOf(), trackOff)
                        }
                        switchView.setTrackDrawable(trackDrawable)
                        switchView.setThumbDrawable(thumb)
                    } catch (ex: Exception) {
                        Log.e(
                            "NotificationSettingsActivity",
                            "applySwitchStyle: " + ex.message,
                            ex,
                        )
                    }
                    // Each switch is registered under its row's onOffKey.
                    settingsActivity.switches.put(rowSpec.onOffKey, switchView)
                    val rowBuilder = container.toFlexBuilder()
                    rowBuilder.withRowDirection()
                    rowBuilder.withJustifySpaceBetween()
                    rowBuilder.withAlignItemsCenter()
                    rowBuilder.withHorizontalPadding(SizeUtils.dpToPx(30))
                    rowBuilder.withVerticalPadding(SizeUtils.dpToPx(28))
                    val labelChild = rowBuilder.addViewChild(labelView)
                    // The label grows and shrinks to fill the space before the switch, wrapping to
                    // at most two lines, while the switch keeps its natural size.
                    labelChild.setFlexGrow(1f)
                    labelChild.setFlexShrink(1f)
                    labelChild.setMarginEnd2(SizeUtils.dpToPx(16))
                    rowBuilder.addViewChild(switchView)
                    builder.addFlexChild(container).withAlignSelfStretch()
                    // A divider goes between rows, not after the last one.
                    if (index < rows.lastIndex) {
                        val divider = View(settingsActivity)
                        val dividerParams =
                            FlexboxLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                1,
                            )
                        dividerParams.setMarginStart(SizeUtils.dpToPx(30))
                        divider.setLayoutParams(dividerParams)
                        divider.setBackgroundColor(settingsActivity.getColor(R.color.line_color))
                        builder.addViewChild(divider)
                            .alignSelfStretch()
                    }
                    index = index2
                }
                return
            }
        }
    }
}
