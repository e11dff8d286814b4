package com.fenrevik.aiyum.page.setting

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.push.OnClickDispatcher
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Account and security: shows the signed-in phone number and the account deletion entry. Deleting
 * asks for confirmation (OnClickDispatcher's default branch), then LogoutDialogListener runs it.
 */
@PortalHost("accountSecurity")
class AccountSecurityActivity : AppCompatActivity(), StatisticsPage {

    override fun getCid(): String = "c_yum_account_security"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(getColor(R.color.white))
        }
        val titleBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.toPx(30), SizeUtils.toPx(10), SizeUtils.toPx(30), SizeUtils.toPx(10))
        }
        val back = ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        titleBar.addView(back, LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        titleBar.addView(TextView(this).apply {
            text = "账号与安全"
            gravity = Gravity.CENTER
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 36, 500)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        titleBar.addView(View(this), LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        root.addView(titleBar)

        val phone = TextView(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 400)
            setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0)
        }
        root.addView(phone, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(96)))
        val delete = TextView(this).apply {
            text = "注销账号"
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 400)
            setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0)
            setOnClickListener(OnClickDispatcher(this@AccountSecurityActivity, 8))
        }
        root.addView(delete, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(96)))
        setContentView(root)

        // The masked mobile number arrives asynchronously; an empty one shows nothing.
        com.fenrevik.aiyum.feature.AccountManager.INSTANCE.phoneNumberFuture.thenAccept { number ->
            runOnUiThread { phone.text = if (number.isNullOrEmpty()) "" else "手机号 $number" }
        }
    }

    companion object {
        /** Read into locals by the helper classes of this page. */
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
