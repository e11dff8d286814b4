/*
 * Builds the hometown step of registration entirely in code: a FrameLayout holding a title, a
 * subtitle, a rounded search field with a duck image on its top edge, a HometownSelectView below
 * it and a next button pinned to the bottom. Every vertical position is summed from one top
 * offset, so changing one height means updating each later sum. The listeners attached at the end
 * of onCreate read the public fields back, and selectedHometown decides both whether a search runs
 * and whether the button may appear. onCreate must run before toggleSelectView or hideKeyboard,
 * since both touch lateinit views.
 */
package com.fenrevik.aiyum.page.register

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.data.HometownDTO
import com.fenrevik.aiyum.extension.TextChangedWatcher
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.feature.dialog.ActionFunction
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.CallbackAdapter
import com.fenrevik.aiyum.page.edituserinfo.HometownSelectView
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity

class HometownRegisterActivity : AppCompatActivity(), StatisticsPage {

    /**
     * Null until a hometown is chosen; while null, the search key runs a search and
     * toggleSelectView keeps the next button hidden.
     */
    var selectedHometown: HometownDTO? = null
    /**
     * Assigned in onCreate, like hometownSelectView and nextButton; reading any of the three
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var hometownInput: EditText
    lateinit var hometownSelectView: HometownSelectView
    lateinit var nextButton: TextView
    var isSelectViewShown = false
    var isSubmitting = false
    /**
     * The service is built on the first read of value, which happens in updateHometown, and that
     * instance is reused afterwards.
     */
    val serviceLazy: Lazy<HometownRegisterService> = lazy(HometownRegisterServiceProvider.INSTANCE)

    /**
     * Fades the select view and the next button over 300 ms each. VISIBLE is set at the start of a
     * fade-in and INVISIBLE only at the end of a fade-out, so nothing vanishes mid-animation and
     * hidden views keep their layout space.
     */
    fun toggleSelectView(visible: Boolean) {
        hometownSelectView.animate()
            .alpha(if (visible) 1f else 0f)
            .setDuration(300)
            .withStartAction(Runnable { if (visible) hometownSelectView.setVisibility(View.VISIBLE) })
            .withEndAction(Runnable { if (!visible) hometownSelectView.setVisibility(View.INVISIBLE) })
            .start()

        // True only when the list is being hidden and a hometown exists: visible = false with a
        // selection gives true; visible = true always gives false.
        val showButton = !visible && selectedHometown != null
        nextButton.animate()
            .alpha(if (showButton) 1f else 0f)
            .setDuration(300)
            .withStartAction(Runnable { if (showButton) nextButton.setVisibility(View.VISIBLE) })
            .withEndAction(Runnable { if (!showButton) nextButton.setVisibility(View.INVISIBLE) })
            .start()
    }

    /**
     * If the cast yields null the keyboard is left alone, but focus is still cleared from the
     * input.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(hometownInput.windowToken, 0)
        hometownInput.clearFocus()
    }

    override fun isTrackingEnabled(): Boolean = false

    override fun getCid(): String = "c_yum_imwqxhc5"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SystemBarUtils.setTransparentSystemBars(window, false)

        val root = FrameLayout(this)
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.white_bg))

        val statusBarHeight = SystemBarUtils.getStatusBarHeight(this)
        // System bars are transparent, so content starts below the status bar plus 114 units;
        // every later top margin adds heights and gaps to this value.
        val topPaddingPx = statusBarHeight + SizeUtils.toPx(114)

        val title = TextView(this)
        title.text = "你的家乡在哪？"
        title.setTextColor(ContextCompat.getColor(this, R.color.primary_text))
        TextStyleUtil.applyTextStyle(title, 48, 500)
        val titleParams = createLayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(58),
            leftMargin = SizeUtils.toPx(40), topMargin = topPaddingPx
        )
        root.addView(title, titleParams)

        val subtitle = TextView(this)
        subtitle.text = "也许我能帮你找到熟悉的味道哦~"
        subtitle.setTextColor(ContextCompat.getColor(this, R.color.secondary_text))
        TextStyleUtil.applyTextStyle(subtitle, 30, 300)
        // Subtitle top = title top + the title's 58-unit height + a 14-unit gap.
        val subtitleParams = createLayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(42),
            leftMargin = SizeUtils.toPx(40), topMargin = topPaddingPx + SizeUtils.toPx(58) + SizeUtils.toPx(14)
        )
        root.addView(subtitle, subtitleParams)

        val inputContainer = FrameLayout(this)
        // Rounded 30-unit corners with a 1-pixel outline in the separator color.
        val inputBg = ShapeDrawables.createShape(android.graphics.drawable.GradientDrawable.RECTANGLE).apply {
            setColor(ContextCompat.getColor(this@HometownRegisterActivity, R.color.white_bg))
            cornerRadius = SizeUtils.toPx(30).toFloat()
            setStroke(1, ContextCompat.getColor(this@HometownRegisterActivity, R.color.separate_line))
        }
        inputContainer.background = inputBg

        val inputLabel = TextView(this)
        inputLabel.text = "家乡"
        inputLabel.setTextColor(ContextCompat.getColor(this, R.color.primary_text))
        TextStyleUtil.applyTextStyle(inputLabel, 22, 300)
        val labelParams = createLayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(30),
            leftMargin = SizeUtils.toPx(40), topMargin = SizeUtils.toPx(36)
        )
        inputContainer.addView(inputLabel, labelParams)

        val searchIcon = ImageView(this)
        searchIcon.setImageResource(R.drawable.search)
        searchIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        val iconParams = createLayoutParams(
            SizeUtils.toPx(32), SizeUtils.toPx(36),
            leftMargin = SizeUtils.toPx(40), topMargin = SizeUtils.toPx(82)
        )
        inputContainer.addView(searchIcon, iconParams)

        hometownInput = EditText(this)
        hometownInput.setHint("请搜索家乡")
        hometownInput.setHintTextColor(ContextCompat.getColor(this, R.color.secondary_text))
        hometownInput.setTextColor(ContextCompat.getColor(this, R.color.primary_text))
        TextStyleUtil.applyTextStyle(hometownInput, 36, 500)
        hometownInput.background = null
        hometownInput.isSingleLine = true
        // Single line plus IME_ACTION_SEARCH gives the keyboard a search key instead of a newline;
        // HometownEditorActionListener handles it.
        hometownInput.inputType = InputType.TYPE_CLASS_TEXT
        hometownInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        hometownInput.setPadding(0, 0, 0, 0)
        // Left 92 = the icon's 40 margin + its 32 width + a 20 gap, so text starts right of the
        // icon; top 76 with height 48 spans 76 to 124, around the icon's 82 to 118.
        val inputParams = createLayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.toPx(48),
            leftMargin = SizeUtils.toPx(92), topMargin = SizeUtils.toPx(76),
            rightMargin = SizeUtils.toPx(20)
        )
        inputContainer.addView(hometownInput, inputParams)

        // Container top = subtitle top + its 42-unit height + a 154-unit gap; its 158-unit height
        // ends where the select view begins.
        val inputContainerParams = createLayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.toPx(158),
            leftMargin = SizeUtils.toPx(40), topMargin = topPaddingPx + SizeUtils.toPx(58) + SizeUtils.toPx(14) + SizeUtils.toPx(42) + SizeUtils.toPx(154)
        )
        inputContainerParams.rightMargin = SizeUtils.toPx(40)
        root.addView(inputContainer, inputContainerParams)

        val duck = ImageView(this)
        duck.setImageResource(R.drawable.hometown_duck)
        duck.scaleType = ImageView.ScaleType.FIT_CENTER
        // Top = container top − 170 + 16, so the 170-unit-tall duck ends 16 units inside the
        // container and sits on the field's upper edge.
        val duckParams = createLayoutParams(
            SizeUtils.toPx(184), SizeUtils.toPx(170),
            topMargin = topPaddingPx + SizeUtils.toPx(58) + SizeUtils.toPx(14) + SizeUtils.toPx(42) + SizeUtils.toPx(154) - SizeUtils.toPx(170) + SizeUtils.toPx(16),
            rightMargin = SizeUtils.toPx(68)
        )
        // Replaces the START|TOP gravity from createLayoutParams, so rightMargin 68 is measured
        // from the right edge.
        duckParams.gravity = Gravity.END or Gravity.TOP
        root.addView(duck, duckParams)

        hometownSelectView = HometownSelectView(this)
        // Starts at the container's bottom (its top + 158) and stretches to 16 units above the
        // screen bottom; the nonzero bottomMargin makes the gravity START|BOTTOM.
        val selectViewParams = createLayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            leftMargin = SizeUtils.toPx(40), topMargin = inputContainerParams.topMargin + SizeUtils.toPx(158),
            rightMargin = SizeUtils.toPx(40), bottomMargin = SizeUtils.toPx(16)
        )
        root.addView(hometownSelectView, selectViewParams)

        nextButton = TextView(this)
        nextButton.text = "开始觅食"
        nextButton.gravity = Gravity.CENTER
        nextButton.setTextColor(ContextCompat.getColor(this, R.color.brand_highlight))
        TextStyleUtil.applyTextStyle(nextButton, 30, 500)
        val nextBg = GradientDrawable().apply {
            setColor(ContextCompat.getColor(this@HometownRegisterActivity, R.color.primary_text))
            cornerRadius = SizeUtils.toPx(41).toFloat()
        }
        nextButton.background = nextBg
        // Starts hidden; toggleSelectView fades it in once a hometown is selected.
        nextButton.visibility = View.INVISIBLE
        // bottomMargin 80 gives START|BOTTOM gravity, pinning the button 80 units above the
        // bottom.
        val btnParams = createLayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.toPx(82),
            leftMargin = SizeUtils.toPx(40), bottomMargin = SizeUtils.toPx(80),
            rightMargin = SizeUtils.toPx(40)
        )
        root.addView(nextButton, btnParams)

        setContentView(root)

        // Listeners are attached only after every lateinit view is assigned, because they read
        // those views back from the activity.
        val textChangeAction = ActionFunction(this, 6)
        hometownInput.addTextChangedListener(TextChangedWatcher(textChangeAction))
        hometownInput.setOnEditorActionListener(HometownEditorActionListener(this))
        hometownSelectView.setOnHometownSelectedListener(CallbackAdapter(this))
        nextButton.setOnClickListener(ViewActionClickListener(this, 10))

        StatisticsReporter.reportPageView(this)
    }

    companion object {
        /**
         * The isFinishing check keeps a second call from starting the next page twice. CLEAR_TASK
         * with NEW_TASK removes the current task, so back does not return here, and the nextPage
         * URI this activity received is forwarded only when present.
         */
        fun goToRecommendFollow(activity: HometownRegisterActivity) {
            if (activity.isFinishing) return
            val nextPageUri = activity.intent.getParcelableExtra<Uri>("nextPage")
            val intent = Intent(activity, RecommendFollowActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            if (nextPageUri != null) {
                intent.putExtra("nextPage", nextPageUri)
            }
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * Gravity is START|TOP unless bottomMargin is positive, so with bottomMargin 0 this helper
     * cannot anchor a view to the bottom; the duck instead overwrites its gravity afterwards.
     */
    fun createLayoutParams(
        width: Int, height: Int, leftMargin: Int = 0, topMargin: Int = 0, rightMargin: Int = 0, bottomMargin: Int = 0
    ): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(width, height)
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        params.rightMargin = rightMargin
        params.bottomMargin = bottomMargin
        params.gravity = Gravity.START or Gravity.TOP
        // A bottom margin anchors the view to the bottom edge instead of the top
        if (bottomMargin > 0) {
            params.gravity = Gravity.START or Gravity.BOTTOM
        }
        return params
    }
}
