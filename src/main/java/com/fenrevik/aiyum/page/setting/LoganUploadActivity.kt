package com.fenrevik.aiyum.page.setting

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.CommandClickListener
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Uploads today's diagnostic log. The button's tap (CommandClickListener's default branch) starts
 * the upload; the status line then shows the result and a short code.
 */
@PortalHost("loganUpload")
class LoganUploadActivity : AppCompatActivity() {

    lateinit var statusView: TextView
    lateinit var uploadButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(getColor(R.color.white))
        }
        val titleBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.toPx(30), SizeUtils.toPx(10), SizeUtils.toPx(30), SizeUtils.toPx(10))
        }
        titleBar.addView(ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }, LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        titleBar.addView(TextView(this).apply {
            text = "上传诊断信息"
            gravity = Gravity.CENTER
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 36, 500)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        titleBar.addView(View(this), LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        root.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        statusView = TextView(this).apply {
            visibility = View.GONE
            gravity = Gravity.CENTER
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 28, 400)
        }
        root.addView(statusView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.toPx(80)
        })
        uploadButton = Button(this).apply {
            text = "上传"
            setOnClickListener(CommandClickListener(this@LoganUploadActivity, 14))
        }
        root.addView(uploadButton, LinearLayout.LayoutParams(SizeUtils.toPx(400), SizeUtils.toPx(88)).apply {
            topMargin = SizeUtils.toPx(40)
        })
        setContentView(root)
    }

    companion object {
        /** Read into locals by the helper classes of this page. */
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
