package com.fenrevik.aiyum.page.setting

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.UiActionFunction
import com.fenrevik.aiyum.page.album.create.AlbumCreateAction
import com.fenrevik.aiyum.page.album.create.AlbumCreateSupplier
import com.fenrevik.aiyum.page.album.create.CreateActionFunction
import com.meituan.passport.ActionClickListener4
import com.meituan.passport.ExtraActionClickListener
import kotlinx.coroutines.launch

/**
 * The settings page opened from Me: a menu of the setting screens, the contact image, the
 * version line and the logout button (which asks for confirmation first).
 */
class SettingActivity : AppCompatActivity() {

    /** One menu row: its label and the portal route it opens. */
    data class MenuItem2(val title: String, val route: String)

    /** Reads the contact image shown under the menu. */
    interface ContactService {
        @GET("/api/config/contact")
        fun getContactInfo(): Call<Map<String, Any?>>
    }

    /** The contact image, built on first use; ContactImageLoader fills it. */
    val backButton: Lazy<ImageView> = lazy { CreateActionFunction(this, 2).invoke() as ImageView }

    private val menuItems = listOf(
        MenuItem2("通知设置", "iyum://notificationSettings"),
        MenuItem2("隐私设置", "iyum://privacySettings"),
        MenuItem2("账号与安全", "iyum://accountSecurity"),
        MenuItem2("上传诊断信息", "iyum://loganUpload")
    )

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
            // ActionClickListener4's default branch finishes this page.
            setOnClickListener(ActionClickListener4(this@SettingActivity, 16))
        }
        titleBar.addView(back, LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        val title = TextView(this).apply {
            text = "设置"
            gravity = Gravity.CENTER
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 36, 500)
        }
        titleBar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        titleBar.addView(View(this), LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)))
        root.addView(titleBar)

        // AlbumCreateAction case 4 builds the vertical content column.
        val content = AlbumCreateAction(this, 4).invoke() as LinearLayout
        content.setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), SizeUtils.toPx(30))
        for (item in menuItems) {
            val row = TextView(this).apply {
                text = item.title
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 30, 400)
                setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0)
                background = createLabelBackground()
                // ExtraActionClickListener's default branch opens the item's route.
                setOnClickListener(ExtraActionClickListener(this@SettingActivity, item, 4))
            }
            content.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(96)).apply {
                topMargin = SizeUtils.toPx(20)
            })
        }
        content.addView(backButton.value)
        // AlbumCreateSupplier case 3 builds the logout button; its tap asks for confirmation.
        content.addView(AlbumCreateSupplier(this, 3).invoke() as View)
        // UiActionFunction's default branch builds the version line.
        val version = UiActionFunction(this, 6).invoke() as TextView
        version.text = "版本 " + (packageManager.getPackageInfo(packageName, 0).versionName ?: "")
        content.addView(version)

        val scroll = ScrollView(this).apply { addView(content) }
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        lifecycleScope.launch { ContactImageLoader(this@SettingActivity).invoke() }
    }

    /** Rounded light-grey background shared by the menu rows and the logout button. */
    fun createLabelBackground(): Drawable = GradientDrawable().apply {
        cornerRadius = SizeUtils.toPx(20).toFloat()
        setColor(0xFFF5F5F7.toInt())
    }

    companion object {
        /** Read into locals by the helper classes of this page. */
        @JvmField
        val INITIAL_STATE: Int = 0
    }
}
