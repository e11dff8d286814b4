/*
 * Supplies one of four results chosen by caseIndex, casting target to the type that case expects.
 * The album-create case opens an action sheet with a gallery option and a camera option. The
 * draft-cell case builds a rounded, padded vertical container, and the note case asks the fragment
 * to exit. The setting case builds a full-width button whose clicks go to DialogClickListener with
 * index 12. Built views are returned to the caller; the other cases return Unit.
 */
package com.fenrevik.aiyum.page.album.create

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.meituan.android.yoda.fragment.face.ViewTaskRunnable
import com.meituan.android.yoda.fragment.face.DialogClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.ui.ActionItem
import com.fenrevik.aiyum.foundation.ui.ActionSheet
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.setting.SettingActivity

/** Builds a view or runs an action for [target], selected by [caseIndex]. */
class AlbumCreateSupplier(
    val target: Any,
    val caseIndex: Int
) : () -> Any? {

    /**
     * Indices above 2, and negatives, build the SettingActivity button.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                // The MediaPicker is created inside the Runnable, so a new picker is built each
                // time the gallery option is tapped.
                val destAddImages: ActionItem = ActionItem.create(
                    "从手机相册选择",
                    Runnable {
                        // Asks for the photo permission; AlbumPermissionListener opens the picker.
                        val picker = com.fenrevik.aiyum.feature.media.MediaPicker(instance, 1)
                        picker.requestPickerPermission(AlbumPermissionListener(instance, picker))
                    }
                )

                val destTakePhoto: ActionItem = ActionItem.create(
                    "拍照",
                    ViewTaskRunnable(instance, 1)
                )

                ActionSheet.showActionSheet(
                    instance,
                    null,
                    listOf(destAddImages, destTakePhoto)
                )
                return Unit
            }
            1 -> {
                val instance = target as NoteDraftListCell
                val container = LinearLayout(instance.context)
                container.orientation = LinearLayout.VERTICAL
                container.setBackgroundColor(container.context.toContextColors().backgroundColor())
                val bg = GradientDrawable().apply {
                    setColor(container.context.toContextColors().backgroundColor())
                    cornerRadius = SizeUtils.toPx(40).toFloat()
                }
                // Assigning the GradientDrawable replaces the plain colour set above; the drawable
                // has the same colour plus a 40-unit corner radius.
                container.background = bg
                container.setPadding(
                    SizeUtils.toPx(30),
                    SizeUtils.toPx(30),
                    SizeUtils.toPx(30),
                    SizeUtils.toPx(30)
                )
                // The outline comes from the rounded background, so child views are clipped to the
                // 40-unit corners.
                container.clipToOutline = true
                return container
            }
            2 -> {
                val instance = target as com.fenrevik.aiyum.page.publish.NoteEditFragment
                instance.tryExit()
                return Unit
            }
            else -> {
                val instance = target as SettingActivity
                val l3 = Button(instance).apply {
                    // The button is full width and 82 units tall, with a 60-unit top margin in a
                    // LinearLayout parent.
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.toPx(82)
                    ).apply {
                        topMargin = SizeUtils.toPx(60)
                    }
                    text = "退出登录"
                    setTextColor(instance.getColor(R.color.primary_text))
                    TextStyleUtil.setTextSizeDp(this, 30)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                    background = instance.createLabelBackground()
                    setOnClickListener(DialogClickListener(instance, 12))
                }
                return l3
            }
        }
    }
}
