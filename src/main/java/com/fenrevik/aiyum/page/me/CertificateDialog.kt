/*
 * Shows a full-screen dimmed dialog with a certificate image, a hidden lower action area and a
 * close button, and lets the user share the image. onCreate builds the views through
 * CertificateViewBuilder, which fills certificateImageView, loadingLayout and contentView. Only
 * after that does it start the Picasso load, whose ImageLoadCallback reads the same fields to hide
 * the loading layer and reveal the lower area. shareToWechat checks that one app package is
 * installed, closes the dialog, then passes the image URL and scale to ShareManager.
 */
package com.fenrevik.aiyum.page.me

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.ShareCreatDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CertificateDialog(
    val activity: Activity,
    val imageUrl: String?,
    val statistics: StatisticsPage?
) : Dialog(activity) {

    companion object {
    }

    /**
     * Assigned by CertificateViewBuilder inside onCreate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var certificateImageView: ImageView
    /**
     * Written by ImageLoadCallback: true after a successful load, false after an error.
     */
    var imageLoaded = false
    var loadingLayout: FrameLayout? = null
    /**
     * Starts GONE with alpha 0 and is shown only by a successful load.
     */
    var contentView: FlexColumnLayout? = null

    // 证书图片宽高比，也作为分享参数
    val scale = 0.7f

    // 异步任务执行器
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 分享到微信
     */
    fun shareToWechat() {
        // 点击上报
        trackEvent("b_yum_ugexzwq6_mc")

        // 检查是否安装了微信
        val isWXInstalled = try {
            // getPackageInfo throws when the package is missing, and the catch turns that into
            // false instead of a crash.
            context.packageManager.getPackageInfo("com.tencent.mm", 0) != null
        } catch (e: Exception) {
            false
        }
        if (!isWXInstalled) {
            ToastHelper.showShortToast(context, "请安装微信")
        } else {
            // 构建分享参数
            val params = ShareParams().apply {
                type = 10
                shareImage = imageUrl
                this.scale = this@CertificateDialog.scale
            }

            // 先关闭dialog
            super.dismiss()

            // 调用ShareManager分享图片
            val shareManager = ShareManager.getInstance()
            val activity: Activity? = activity

            // 条件检查
            if (activity != null && params.type == 10) {
                val shareImage = params.shareImage
                if (shareImage != null && !shareImage.isEmpty()) {
                    // If the activity is finishing or destroyed, nothing is shown and nothing is
                    // logged, even though the dialog is already closed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val shareCreatDTO = ShareCreatDTO()
                        // 图片分享使用空的shareCreatDTO
                        shareCreatDTO.shareKey = ""
                        shareCreatDTO.domain = null

                        shareManager.presentShareView(activity, shareCreatDTO, params)
                    }
                } else {
                    Toast.makeText(activity, "图片获取失败，请重试", Toast.LENGTH_SHORT).show()
                    LogHelper.log("ShareManager", "shareImage: image is empty")
                }
            } else {
                LogHelper.log("ShareManager", "shareImage: invalid parameters")
            }
        }
    }

    /**
     * 关闭dialog
     */
    fun dismissFromClick() {
        super.dismiss()
    }

    /**
     * 关闭dialog
     */
    fun dismissFromCancel() {
        super.dismiss()
    }

    /**
     * Flat button with no press animation or shadow; the corner radius is half of toPx(100), so if
     * toPx(100) returns 150 the radius is 75.
     */
    fun createButton(text: String, bgColor: Int): Button {
        val button = Button(context).apply {
            setText(text)
            isAllCaps = false
            TextStyleUtil.applyTextStyle(this, 36, 600)
            setTextColor(Color.parseColor("#010626"))
            stateListAnimator = null
            elevation = 0f
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(100) / 2f
                setColor(bgColor)
            }
        }
        return button
    }

    /**
     * 上报统计点击事件
     */
    fun trackEvent(bid: String) {
        // Without a statistics page the event is dropped.
        if (statistics == null) {
            return
        }
        StatisticsReporter.reportEvent(statistics, bid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置透明背景
        window?.run {
            // The transparent background removes the default dialog frame, so only the views built
            // below show over the 0.4 dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.4f)

            setGravity(Gravity.CENTER)
            // Filling the screen lets the root's click listener catch taps anywhere outside the
            // content and dismiss the dialog.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        val root = FrameLayout(context).apply {
            setOnClickListener { dismissFromClick() }
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 垂直 FlexBox
        val fullLayout = FlexColumnLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        root.addView(fullLayout)

        // 证书图片宽高（height = width / scale）
        val imgWidth = SizeUtils.displayMetrics.widthPixels - SizeUtils.toPx(64) * 2
        // Width leaves toPx(64) on each side; height is width / 0.7. With a 1080 px screen and
        // toPx(64) at 96, width is 888 and height 1268.57, truncated to 1268.
        val imgHeight = (imgWidth / scale).toInt()

        // 构建垂直布局: [证书图片 + loading层做圆角裁剪] + [下方区域] + [关闭按钮]
        val flexBuilder = fullLayout.toFlexBuilder()
        // Must run before the load below, because it assigns the fields that both branches and
        // ImageLoadCallback use.
        CertificateViewBuilder(this@CertificateDialog, imgWidth, imgHeight).invoke(flexBuilder)

        setContentView(root)

        // 加载证书图片（Picasso + 监听）
        if (imageUrl.isNullOrEmpty()) {
            // No URL: grey background, no loading layer, and the lower area stays hidden because
            // no callback runs.
            certificateImageView.setImageDrawable(null)
            certificateImageView.setBackgroundColor(Color.parseColor("#F0F0F0"))
            loadingLayout?.visibility = View.GONE
        } else {
            // Sets f to default_avatar on the request and hands the result to ImageLoadCallback.
            Picasso.with(context)
                .load(imageUrl)
                .apply { f = R.drawable.default_avatar }
                .into(certificateImageView, ImageLoadCallback(this))
        }
    }

    override fun dismiss() {
        super.dismiss()
    }
}
