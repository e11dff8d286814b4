/*
 * Builds the certificate dialog's centred vertical column. It adds, in order, a rounded image with
 * a loading overlay, a lower area and a close button. It is a function type, so
 * CertificateDialog.onCreate calls it like a lambda with the column's flex builder. Besides adding
 * views, it hands three of them back to the dialog: certificateImageView, loadingLayout and
 * contentView. The dialog and ImageLoadCallback later update these when the image load ends.
 */
package com.fenrevik.aiyum.page.me

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.DialogClickListener
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.page.album.AlbumActionDispatcher
import com.fenrevik.aiyum.page.category.map.MultiActionClickListener
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * width and height size the image container; width also sets the lower area's width.
 */
class CertificateViewBuilder(
    private val dialog: CertificateDialog,
    private val width: Int,
    private val height: Int
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withAlignItemsCenter()

        // 证书图片区域：圆角裁剪，默认显示占位图
        val certificateImageView = ImageView(dialog.context).apply {
            // CENTER_CROP fills the box without distortion, and clipToOutline makes the crop
            // follow the rounded outline.
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = RoundRectOutlineProvider()
            clipToOutline = true
            // This placeholder stays behind the loading overlay until Picasso replaces it or an
            // error clears it.
            setImageResource(R.drawable.default_avatar)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        dialog.certificateImageView = certificateImageView

        // 证书图片与 loading 层的容器
        val clipContainer = FrameLayout(dialog.context).apply {
            // A listener on the container consumes taps on the image, so they do not reach the
            // root view that dismisses the dialog.
            setOnClickListener(DialogClickListener(dialog, 6))
            addView(certificateImageView)
        }

        // loading 层：白色半透明背景覆盖在证书图片上
        val loadingView = FrameLayout(dialog.context).apply {
            // 白色半透明背景
            background = GradientDrawable().apply {
                // This radius only shapes the translucent fill; the clipping itself comes from
                // RoundRectOutlineProvider.
                cornerRadius = SizeUtils.toPx(16).toFloat()
                setColor(Color.parseColor("#99FFFFFF"))
            }
            clipToOutline = true
            outlineProvider = RoundRectOutlineProvider()
            // Being clickable, the overlay consumes taps while visible, so the container's
            // listener fires only after loading ends.
            isClickable = true
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val loadingContent = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            }
            // loading 动画
            val progressBar = ProgressBar(loadingContent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    SizeUtils.toPx(56),
                    SizeUtils.toPx(56)
                )
                indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            }
            loadingContent.addView(progressBar)
            // 加载文案
            val tipView = TextView(loadingContent.context).apply {
                text = "正在加载推荐官聘书"
                TextStyleUtil.applyTextStyle(this, 26, 400)
                setTextColor(Color.WHITE)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = SizeUtils.toPx(28)
                }
            }
            loadingContent.addView(tipView)
            addView(loadingContent)
        }
        dialog.loadingLayout = loadingView
        // Added after the image, so the FrameLayout draws the overlay on top of it.
        clipContainer.addView(loadingView)

        flex.addViewChild(clipContainer).setWidthHeight(width, height)

        // 下方区域（图片加载完成后显示）
        val bottomArea = flex.addNewFlexChild().apply {
            withRowDirection()
            withWidth(width)
            withTopMargin(SizeUtils.toPx(50))
        }
        // The dialog keeps the child's host view so ImageLoadCallback can reveal it later.
        dialog.contentView = bottomArea.host
        // 初始隐藏，图片加载完成后显示
        dialog.contentView?.visibility = View.GONE
        // GONE takes the area and its top margin out of layout until loading succeeds; alpha 0 is
        // the start point of the fade in ImageLoadCallback.
        dialog.contentView?.alpha = 0f

        // 填充下方区域
        AlbumActionDispatcher(dialog, 7).invoke(bottomArea)

        // 关闭按钮
        val closeButton = ImageView(dialog.context).apply {
            setImageResource(R.drawable.close_substrated_dark)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener(MultiActionClickListener(dialog, 6))
        }
        val closeChild = flex.addViewChild(closeButton)
        val closeSize = SizeUtils.toPx(56)
        // The close button is a toPx(56) square placed toPx(74) below the previous visible child.
        closeChild.setWidthHeight(closeSize, closeSize)
        closeChild.setTopMargin(SizeUtils.toPx(74))
    }
}
