/*
 * Builds in code a full-screen overlay: a dimming mask and a bottom panel holding a title, a
 * single-line tag field with a length counter, a clear button, a confirm button and a close icon.
 * show attaches it to the activity content view, animates it in, registers a keyboard listener on
 * that root and later focuses the field. Each edit runs updateState, which enables confirm only
 * for 1 to 8 characters. Confirm hands the trimmed text to onConfirm and then calls dismiss, which
 * hides the keyboard, drops the listener, animates out, removes the view and then calls onDismiss.
 */
package com.fenrevik.aiyum.page.tastetag

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 自定义标签输入弹窗
 * 结构：黑色半透明遮罩 + 底部面板，Banner 装饰
 */
class TagInputPopup @JvmOverloads constructor(
    context: Context
) : FrameLayout(context, null, 0) {

    /**
     * Receives the trimmed, non-blank text when confirm is tapped, before dismiss starts.
     */
    var onConfirm: ((String) -> Unit)? = null
    /**
     * Runs after the fade-out ends and the popup has removed itself, whether it closed through
     * confirm or through the close icon.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Inclusive bounds on the raw, untrimmed text length that updateState accepts.
     */
    val minLength = 1
    val maxLength = 8
    /**
     * Used by both the show and dismiss animations; show also waits this long plus 100 ms before
     * it focuses the field.
     */
    private val animDuration = 250L

    /**
     * These are assigned once in init and then reused by updateState, show, dismiss and
     * handleKeyboardChange.
     */
    private var panel: FrameLayout? = null
    private var inputContainer: FrameLayout? = null
    var inputField: EditText? = null
    private var counterView: TextView? = null
    private var confirmButton: TextView? = null

    /**
     * keyboardVisible holds the last state handleKeyboardChange saw, so it reacts only to changes;
     * dismissing blocks repeated dismiss and confirm until the next show; keyboardShifted records
     * that the panel was lifted.
     */
    private var keyboardVisible = false
    private var dismissing = false
    private var keyboardShifted = false
    /**
     * The content view cached by show; handleKeyboardChange measures it and dismiss unregisters
     * layoutListener from it.
     */
    private var rootView: ViewGroup? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        // 黑色半透明遮罩
        val maskView = View(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // The mask fills the overlay and is clickable, so it takes taps meant for views
            // underneath; its empty handler keeps the popup open.
            setBackgroundColor(Color.parseColor("#66000000"))
            isClickable = true
            isFocusable = true
            setOnClickListener { /* 拦截点击，不关闭 */ }
        }
        addView(maskView)

        // 底部面板，从底部弹起
        panel = FrameLayout(context).apply {
            // Anchored to the bottom and started 100dp below rest, so show and dismiss slide it
            // between that offset and 0.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            setBackgroundColor(Color.TRANSPARENT)
            // 初始隐藏
            translationY = SizeUtils.dp(100).toFloat()
        }

        val contentArea = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, 0, 0, SizeUtils.dp(40))
        }

        // Banner 装饰（两层嵌套）
        val bannerFrame = LinearLayout(context).apply {
            // Backdrop behind contentArea: the banner sits on top and a white weighted filler
            // below stretches to whatever height the content gives the panel.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }
        panel?.addView(bannerFrame)

        val bannerView = BannerImageView(context)
        bannerFrame.addView(bannerView)
        bannerFrame.addView(LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            setBackgroundColor(Color.WHITE)
        })

        panel?.addView(contentArea)
        // Keeps the content drawn above the banner layers that share the panel.
        panel?.bringChildToFront(contentArea)

        // 标题
        val titleView = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(52)
                leftMargin = SizeUtils.dp(40)
            }
            text = "自定义标签"
            TextStyleUtil.setTextSizeDp(this, 40)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
        }
        contentArea.addView(titleView)

        // 输入容器
        inputContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(40)
                leftMargin = SizeUtils.dp(40)
                rightMargin = SizeUtils.dp(40)
            }
            setBackgroundColor(Color.TRANSPARENT)
        }

        // 输入框
        inputField = EditText(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            hint = "请输入标签"
            TextStyleUtil.setTextSizeDp(this, 36)
            setTextColor(context.getColor(R.color.primary_text))
            setHintTextColor(context.getColor(R.color.secondary_text))
            val bg = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(15).toFloat()
                setStroke(SizeUtils.dp(1), context.getColor(R.color.separate_line))
            }
            background = bg
            // The tall top padding leaves room for the counter drawn over the field's top-left,
            // and the wide right padding keeps text clear of the clear button.
            setPadding(SizeUtils.dp(40), SizeUtils.dp(70), SizeUtils.dp(100), SizeUtils.dp(32))
            isSingleLine = true
            maxLines = 1
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // This also runs for setText from the clear button, so the counter and confirm
                    // state follow every change to the text.
                    updateState()
                }
            })
        }
        inputContainer?.addView(inputField)

        // 计数器
        counterView = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                // Overlaid on the input field inside the same FrameLayout instead of placed beside
                // it.
                gravity = Gravity.TOP or Gravity.LEFT
                topMargin = SizeUtils.dp(36)
                leftMargin = SizeUtils.dp(40)
            }
            TextStyleUtil.setTextSizeDp(this, 22)
            setTextColor(context.getColor(R.color.secondary_text))
        }
        inputContainer?.addView(counterView)

        // 清除按钮
        val clearButton = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(64), SizeUtils.dp(40)).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                bottomMargin = SizeUtils.dp(40)
                rightMargin = SizeUtils.dp(20)
            }
            text = "清除"
            TextStyleUtil.setTextSizeDp(this, 22)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(8).toFloat()
                setColor(context.getColor(R.color.label_background))
            }
            // Clearing fires the watcher, and length 0 is below minLength, so confirm is disabled.
            setOnClickListener { inputField?.setText("") }
        }
        inputContainer?.addView(clearButton)
        contentArea.addView(inputContainer)

        // 确定按钮
        confirmButton = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp(88)).apply {
                leftMargin = SizeUtils.dp(40)
                rightMargin = SizeUtils.dp(40)
                topMargin = SizeUtils.dp(40)
            }
            text = "确定"
            TextStyleUtil.setTextSizeDp(this, 32)
            setTextColor(Color.parseColor("#FFEE42"))
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(44).toFloat()
                setColor(context.getColor(R.color.primary_text))
            }
            setOnClickListener {
                // The text is trimmed before this check, so whitespace-only input is ignored even
                // though updateState counts its raw length as valid; taps during dismissal are
                // ignored too.
                val name = inputField?.text?.toString()?.trim().orEmpty()
                if (name.isBlank() || dismissing) return@setOnClickListener
                onConfirm?.invoke(name)
                // onConfirm runs while the popup is still attached; onDismiss follows once the
                // fade-out ends.
                dismiss()
            }
        }
        contentArea.addView(confirmButton)

        // 关闭按钮
        val closeBtn = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(50), SizeUtils.dp(50)).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
                rightMargin = SizeUtils.dp(40)
            }
            setImageResource(R.drawable.icon_close)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Closing skips onConfirm, but onDismiss still runs.
            setOnClickListener { dismiss() }
        }
        panel?.addView(closeBtn)

        addView(panel)
        // Sets the starting counter to 0/8 and dims and disables confirm before any edit.
        updateState()

        // 初始隐藏
        alpha = 0f
        // The overlay's own background stays clear; the dimming comes only from the mask child.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Guarded by dismissing so repeat calls do nothing. It hides the keyboard, removes the
     * keyboard listener, then fades the overlay out while sliding the panel down 100dp over the
     * same duration. Only the fade-out's end listener removes the view and calls onDismiss.
     */
    fun dismiss() {
        if (dismissing) return
        dismissing = true
        inputField?.let { field ->
            field.clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(field.windowToken, 0)
        }

        // Removing the listener first stops handleKeyboardChange from moving the panel while it
        // slides out; rootView stays cached for a later show.
        rootView?.let {
            layoutListener?.let { listener ->
                it.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
            layoutListener = null
        }
        // Reset so that on the next show an opening keyboard counts as a change again.
        keyboardVisible = false

        val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val slideOut = ObjectAnimator.ofFloat(panel, "translationY", 0f, SizeUtils.dp(100).toFloat())
        fadeOut.duration = animDuration
        slideOut.duration = animDuration
        fadeOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (parent as? ViewGroup)?.removeView(this@TagInputPopup)
                onDismiss?.invoke()
            }
        })
        fadeOut.start()
        slideOut.start()
    }

    fun show() {
        // Without a content view nothing is added and no animation or listener is set up.
        val activityRoot = getActivityRootView() ?: return
        // Full-size params so the mask covers the whole content area.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        activityRoot.addView(this)

        // Re-arms confirm and dismiss for a popup shown again after an earlier dismiss, and resets
        // it to the hidden pose.
        dismissing = false
        alpha = 0f
        panel?.translationY = SizeUtils.dp(100).toFloat()

        val fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val slideIn = ObjectAnimator.ofFloat(panel, "translationY", SizeUtils.dp(100).toFloat(), 0f)
        fadeIn.duration = animDuration
        slideIn.duration = animDuration
        fadeIn.start()
        slideIn.start()

        // The root is looked up only on the first show; later shows reuse the cached view.
        if (rootView == null) rootView = getActivityRootView()
        rootView?.let { root ->
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleKeyboardChange(this) }
            // dismiss removes this listener again, using the layoutListener field.
            root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }

        // The focus waits until the slide-in is done, plus 100 ms.
        postDelayed({ inputField?.requestFocus() }, animDuration + 100)
    }

    /**
     * With an Activity context, returns that activity's android.R.id.content view, or null if it
     * is not found.
     */
    private fun getActivityRootView(): ViewGroup? {
        // 先试 Context
        if (context is Activity) {
            return (context as Activity).findViewById<View>(android.R.id.content) as ViewGroup?
        }
        // fallback: 遍历 parent
        var v: View? = this
        while (v?.parent is View) {
            v = v.parent as View
        }
        return ((v?.parent) as? ViewGroup)?.takeIf { it.id == android.R.id.content }
    }

    /**
     * Example: 9 characters gives 9/8 in red_text with confirm disabled at alpha 0.3; 0 characters
     * keeps the counter grey but still disables confirm.
     */
    fun updateState() {
        val len = inputField?.text?.length ?: 0
        val tooLong = len > maxLength
        counterView?.text = "标签 ($len/$maxLength)"
        counterView?.setTextColor(
            if (tooLong) context.getColor(R.color.red_text) else context.getColor(R.color.secondary_text)
        )
        val valid = len in minLength..maxLength
        confirmButton?.isEnabled = valid
        confirmButton?.alpha = if (valid) 1f else 0.3f
    }

    companion object {
        /**
         * 键盘变化处理：键盘弹起时上移面板，收起时复位
         */
        @JvmStatic
        fun handleKeyboardChange(popup: TagInputPopup) {
            // Returns at once when show has not cached a root yet.
            popup.rootView ?: return
            val rect = Rect()
            popup.rootView!!.getWindowVisibleDisplayFrame(rect)
            // Pixels hidden below the visible frame; for example a root 2000 high with visible
            // bottom 1200 gives 800, above 150, so the keyboard counts as open.
            val heightDiff = popup.rootView!!.height - rect.bottom
            val keyboardOpen = heightDiff > 150

            // Acts only when the state flips, so repeated layout passes with the keyboard open do
            // not restart the animation.
            if (keyboardOpen != popup.keyboardVisible) {
                popup.keyboardVisible = keyboardOpen
                if (keyboardOpen) {
                    popup.panel?.let { panel ->
                        popup.rootView?.let { root ->
                            val rect2 = Rect()
                            root.getWindowVisibleDisplayFrame(rect2)
                            // The same difference is used as the lift, so 800 px moves the panel
                            // to translationY -800 from wherever it currently is.
                            val keyboardHeight = root.height - rect2.bottom
                            popup.keyboardShifted = true
                            ObjectAnimator.ofFloat(panel, "translationY", panel.translationY, -keyboardHeight.toFloat()).apply {
                                duration = 300; start()
                            }
                        }
                    }
                } else if (popup.keyboardShifted) {
                    // Lowers the panel only if an earlier open lifted it, and returns it to 0 over
                    // 300 ms.
                    popup.panel?.let { panel ->
                        popup.keyboardShifted = false
                        ObjectAnimator.ofFloat(panel, "translationY", panel.translationY, 0f).apply {
                            duration = 300; start()
                        }
                    }
                }
            }
        }
    }
}
