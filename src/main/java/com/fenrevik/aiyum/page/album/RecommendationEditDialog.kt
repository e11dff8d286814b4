/*
 * Builds a bottom-anchored editor for a restaurant's recommendation text as a FrameLayout that is
 * laid over the host activity's content frame. The constructor assembles the whole view tree: a
 * dimmed full-screen overlay, then a bottom container that holds a background layer, a title, a
 * close button, a restaurant card, a text box with a "/45" counter, and a confirm button. show()
 * attaches the view to the activity's content root and fades and slides it in; dismiss() notifies
 * the dismiss listener, hides the keyboard and runs the reverse animation. Click, text-change,
 * layout and animation events go to helper listener objects that are each given this view.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.CommandClickListener
import com.fenrevik.aiyum.component.PoiTagView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel

import java.lang.ref.WeakReference

/**
 * poiModel supplies the name and image shown in the restaurant card, and currentRecommendation
 * pre-fills the text box and sets the starting counter value; every lateinit view below is
 * assigned in init, so all are set once the constructor returns.
 */
class RecommendationEditDialog(context: Context, val poiModel: AlbumPoiModel, currentRecommendation: String) : FrameLayout(context) {

    companion object {
        const val ZERO = 0
    }

    private val contextRef = WeakReference(context)
    lateinit var contentContainerView: LinearLayout
    lateinit var containerView: FrameLayout
    /**
     * Bound to the main looper, so the delayed runnable posted in show() runs on the UI thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    lateinit var recommendationEditText: EditText
    lateinit var characterCountText: TextView
    lateinit var warningText: TextView
    lateinit var confirmButton: TextView
    lateinit var restaurantImageView: ImageView
    lateinit var restaurantNameText: TextView
    lateinit var poiMetaView: PoiTagView
    /**
     * Invoked at the start of dismiss(), before the keyboard is hidden and before the exit
     * animation runs.
     */
    var dismissListener: OnDismissListener? = null
    var recommendationSavedListener: OnRecommendationSavedListener? = null

    interface OnDismissListener {
        fun onDismiss()
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        this.dismissListener = listener
    }

    /**
     * Callback that receives the recommendation text as a String; it is stored through the setter
     * below or by assigning the public field directly.
     */
    interface OnRecommendationSavedListener {
        fun onRecommendationSaved(recommendation: String)
    }

    fun setOnRecommendationSavedListener(listener: OnRecommendationSavedListener?) {
        this.recommendationSavedListener = listener
    }

    init {
        setBackgroundColor(Color.TRANSPARENT) // 设置root背景为透明
        setBackgroundColor(Color.TRANSPARENT)
        val overlayView: View = View(context)
        overlayView.setBackgroundColor(Color.parseColor("#CC000000")) // 设置背景为半透明黑色
        val overlayParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Setting a click listener makes the overlay clickable, so it consumes taps on the dimmed
        // area instead of letting them reach views beneath the dialog.
        overlayView.setOnClickListener(AlbumClickListener())
        overlayView.setLayoutParams(overlayParams)
        addView(overlayView)
        containerView = FrameLayout(context)
        containerView.setBackgroundColor(Color.TRANSPARENT)
        containerView.setClipChildren(false)
        val containerParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The container hugs the bottom edge and wraps its content, so the sheet's height is set
        // by contentContainerView, including its large bottom padding.
        containerParams.gravity = Gravity.BOTTOM
        containerView.setLayoutParams(containerParams)
        addView(containerView)
        contentContainerView = LinearLayout(context)
        contentContainerView.setOrientation(LinearLayout.VERTICAL)
        contentContainerView.setBackgroundColor(Color.TRANSPARENT) // 设置contentContainer背景为透明
        contentContainerView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Reserves an estimated keyboard height below the content so the text box and button stay
        // above the soft keyboard once it opens.
        val contentBottomPadding: Int = getKeyboardHeight()
        // 底部预留键盘高度
        contentContainerView.setPadding(0, 0, 0, SizeUtils.toPx(80) + contentBottomPadding)
        containerView.addView(contentContainerView)
        val backgroundLayout: LinearLayout = LinearLayout(context)
        backgroundLayout.setOrientation(LinearLayout.VERTICAL)
        backgroundLayout.setBackgroundColor(Color.TRANSPARENT)
        // MATCH_PARENT inside the wrap-content container makes this layer take the height that
        // contentContainerView produces, so the background always spans the full sheet.
        backgroundLayout.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        containerView.addView(backgroundLayout)
        backgroundLayout.addView(BannerImageView(context))
        val whiteFillLayout: LinearLayout = LinearLayout(context)
        whiteFillLayout.setBackgroundColor(Color.WHITE)
        // Weight 1 with zero height lets the white fill take whatever height the banner leaves in
        // the background layer.
        whiteFillLayout.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f))
        backgroundLayout.addView(whiteFillLayout)
        // contentContainerView was added before backgroundLayout, so it would otherwise be drawn
        // underneath it; this moves it to the end of the draw order.
        containerView.bringChildToFront(contentContainerView)
        val titleText: TextView = TextView(context)
        titleText.setText("编辑推荐语")
        TextStyleUtil.setTextSizeDp(titleText, 40)
        TextStyleUtil.setTypefaceStyle(titleText, 500)
        titleText.setTextColor(context.getColor(R.color.primary_text))
        titleText.setGravity(Gravity.CENTER)
        val titleParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        titleParams.topMargin = SizeUtils.toPx(52)
        titleParams.leftMargin = SizeUtils.toPx(30)
        titleParams.rightMargin = SizeUtils.toPx(30)
        titleText.setLayoutParams(titleParams)
        contentContainerView.addView(titleText)
        val closeButton: ImageView = ImageView(context)
        closeButton.setImageResource(R.drawable.icon_close)
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER)
        val closeSize: Int = SizeUtils.toPx(50)
        val closeParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(closeSize, closeSize)
        // Added after bringChildToFront, the close button is the last child and draws above both
        // the content and the background at the container's top-right corner.
        closeParams.gravity = Gravity.TOP or Gravity.RIGHT
        closeParams.rightMargin = SizeUtils.toPx(40)
        closeButton.setLayoutParams(closeParams)
        closeButton.setOnClickListener(com.meituan.passport.bindphone.ActionClickListener(this, 2))
        containerView.addView(closeButton)
        val restaurantContainer: LinearLayout = LinearLayout(context)
        restaurantContainer.setOrientation(LinearLayout.HORIZONTAL)
        restaurantContainer.setGravity(Gravity.CENTER_VERTICAL)
        val containerMarginParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        containerMarginParams.leftMargin = SizeUtils.toPx(30)
        containerMarginParams.rightMargin = SizeUtils.toPx(30)
        containerMarginParams.topMargin = SizeUtils.toPx(30)
        containerMarginParams.bottomMargin = SizeUtils.toPx(30)
        restaurantContainer.setLayoutParams(containerMarginParams)
        val containerBackground: GradientDrawable = GradientDrawable()
        containerBackground.setCornerRadius(SizeUtils.toPx(12).toFloat())
        containerBackground.setColor(context.getColor(R.color.label_background))
        restaurantContainer.setBackground(containerBackground)
        val paddingSize: Int = SizeUtils.toPx(10)
        restaurantContainer.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
        restaurantImageView = ImageView(context)
        restaurantImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val imageViewParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            SizeUtils.toPx(80),
            SizeUtils.toPx(80)
        )
        imageViewParams.rightMargin = SizeUtils.toPx(20)
        restaurantImageView.setLayoutParams(imageViewParams)
        // Clipping to the outline, which comes from the rounded GradientDrawable background, gives
        // the loaded image the same 12-unit rounded corners.
        restaurantImageView.setClipToOutline(true)
        val imageViewBackground: GradientDrawable = GradientDrawable()
        imageViewBackground.setCornerRadius(SizeUtils.toPx(12).toFloat())
        imageViewBackground.setColor(context.getColor(R.color.label_background))
        restaurantImageView.setBackground(imageViewBackground)
        val textContainer = LinearLayout(context)
        textContainer.setOrientation(LinearLayout.VERTICAL)
        // Zero width with weight 1 makes the name and tag column take all remaining width after
        // the 80-unit image and its 20-unit right margin.
        val textContainerParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        textContainerParams.weight = 1.0f
        textContainer.setLayoutParams(textContainerParams)
        restaurantNameText = TextView(context)
        restaurantNameText.setText(poiModel.poi.name)
        // 16 shl 1 evaluates to 32; likewise 15 shl 1 is 30 and 12 shl 1 is 24 further down.
        TextStyleUtil.setTextSizeDp(restaurantNameText, 16 shl 1)
        TextStyleUtil.setTypefaceStyle(restaurantNameText, 500)
        restaurantNameText.setTextColor(context.getColor(R.color.primary_text))
        restaurantNameText.setMaxLines(2)
        restaurantNameText.setEllipsize(TextUtils.TruncateAt.END)
        val nameParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        nameParams.bottomMargin = SizeUtils.toPx(8)
        restaurantNameText.setLayoutParams(nameParams)
        poiMetaView = PoiTagView(context)
        val poiMetaParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        poiMetaView.setLayoutParams(poiMetaParams)
        // The listener is called on each global layout pass of the tree, not only the first one.
        poiMetaView.getViewTreeObserver().addOnGlobalLayoutListener(PoiMetaLayoutListener(this))
        // With an empty image string no request is made, and the view keeps showing its rounded
        // label_background placeholder.
        if (poiModel.poi.image.length > 0) {
            val creator = Picasso.m(context).k(poiModel.poi.image)
            creator.w(SizeUtils.toPx(80), SizeUtils.toPx(80))
            creator.e()
            creator.l(restaurantImageView)
        }
        textContainer.addView(restaurantNameText)
        textContainer.addView(poiMetaView)
        restaurantContainer.addView(restaurantImageView)
        restaurantContainer.addView(textContainer)
        contentContainerView.addView(restaurantContainer)
        val editTextContainer: FrameLayout = FrameLayout(context)
        val editTextParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.toPx(200)
        )
        editTextParams.leftMargin = SizeUtils.toPx(30)
        editTextParams.rightMargin = SizeUtils.toPx(30)
        editTextParams.topMargin = SizeUtils.toPx(10)
        editTextContainer.setLayoutParams(editTextParams)
        recommendationEditText = EditText(context)
        recommendationEditText.setHint("写几句推荐这家餐厅的理由")
        recommendationEditText.setTextColor(context.getColor(R.color.primary_text))
        recommendationEditText.setHintTextColor(context.getColor(R.color.secondary_text))
        recommendationEditText.setText(currentRecommendation)
        recommendationEditText.setGravity(Gravity.TOP)
        // Placing the cursor at the end must come after setText, since a selection index larger
        // than the current text length is out of range.
        recommendationEditText.setSelection(currentRecommendation.length)
        val editTextBackground: GradientDrawable = GradientDrawable()
        editTextBackground.setCornerRadius(SizeUtils.toPx(12).toFloat())
        editTextBackground.setStroke(SizeUtils.toPx(1), context.getColor(R.color.separate_line))
        editTextBackground.setColor(Color.WHITE)
        recommendationEditText.setBackground(editTextBackground)
        // The 60-unit bottom padding, against 20 on the other sides, keeps typed text clear of the
        // counter that sits in the bottom-end corner of the same frame.
        recommendationEditText.setPadding(
            SizeUtils.toPx(20),
            SizeUtils.toPx(20),
            SizeUtils.toPx(20),
            SizeUtils.toPx(60)
        )
        TextStyleUtil.setTextSizeDp(recommendationEditText, 15 shl 1)
        val editTextInputParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        recommendationEditText.setLayoutParams(editTextInputParams)
        editTextContainer.addView(recommendationEditText)
        warningText = TextView(context)
        warningText.setText("字数不能超过45个")
        TextStyleUtil.setTextSizeDp(warningText, 12 shl 1)
        warningText.setTextColor(Color.RED)
        warningText.setGravity(Gravity.START)
        val warningParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        warningParams.gravity = Gravity.TOP or Gravity.START
        warningParams.leftMargin = SizeUtils.toPx(20)
        warningParams.topMargin = SizeUtils.toPx(15)
        warningText.setLayoutParams(warningParams)
        // Starts hidden; it stays out of the layout until code elsewhere makes it visible.
        warningText.setVisibility(View.GONE)
        editTextContainer.addView(warningText)
        characterCountText = TextView(context)
        // The counter uses the String length in UTF-16 units, so a 12-character Chinese
        // recommendation shows "12/45".
        characterCountText.setText("${currentRecommendation.length}/45")
        TextStyleUtil.setTextSizeDp(characterCountText, 12 shl 1)
        characterCountText.setTextColor(context.getColor(R.color.secondary_text))
        characterCountText.setGravity(Gravity.END)
        val characterCountParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        characterCountParams.gravity = Gravity.BOTTOM or Gravity.END
        characterCountParams.rightMargin = SizeUtils.toPx(15)
        characterCountParams.bottomMargin = SizeUtils.toPx(15)
        characterCountText.setLayoutParams(characterCountParams)
        editTextContainer.addView(characterCountText)
        // Registered after setText, so filling in the initial text does not trigger the watcher;
        // only later edits do.
        recommendationEditText.addTextChangedListener(CharacterCountWatcher(this))
        contentContainerView.addView(editTextContainer)
        confirmButton = TextView(context)
        confirmButton.setText("完成")
        confirmButton.setTextColor(Color.parseColor("#FFEE42"))
        TextStyleUtil.setTextSizeDp(confirmButton, 16 shl 1)
        confirmButton.setBackgroundColor(context.getColor(R.color.primary_text))
        confirmButton.setGravity(Gravity.CENTER)
        val confirmBackground: GradientDrawable = GradientDrawable()
        confirmBackground.setCornerRadius(SizeUtils.toPx(44).toFloat())
        confirmBackground.setColor(context.getColor(R.color.primary_text))
        confirmButton.setBackground(confirmBackground)
        val confirmParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.toPx(88)
        )
        confirmParams.leftMargin = SizeUtils.toPx(30)
        confirmParams.rightMargin = SizeUtils.toPx(30)
        confirmParams.topMargin = SizeUtils.toPx(40)
        confirmButton.setLayoutParams(confirmParams)
        confirmButton.setOnClickListener(CommandClickListener(this, 1))
        contentContainerView.addView(confirmButton)
    }

    fun show() {
        // When no content root can be found, show() does nothing, and the view is never attached
        // or animated.
        val rootView: ViewGroup? = getActivityRootView()
        if (rootView != null) {
            setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            rootView.addView(this)
            // Alpha and offset are set in the same main-thread pass as addView, so the first drawn
            // frame already starts hidden and 100 units lower.
            this.alpha = 0f
            containerView.setTranslationY(SizeUtils.toPx(100).toFloat())
            val showAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            val slideUpAnimator: ObjectAnimator = ObjectAnimator.ofFloat(containerView, "translationY", SizeUtils.toPx(100).toFloat(), 0f)
            showAnimator.duration = 250
            slideUpAnimator.duration = 250
            // Both animators run side by side for 250 ms: the whole view fades in while the sheet
            // slides up to its resting position.
            showAnimator.start()
            slideUpAnimator.start()
            // Scheduled for 350 ms, which is 100 ms after both 250 ms entry animations have
            // finished.
            mainHandler.postDelayed(com.meituan.android.yoda.fragment.face.FragmentActionRunnable(this, 2), 350)
        }
    }

    /**
     * Estimates the keyboard as 40% of the screen height left after subtracting the status and
     * navigation bars; for example, 2400 px screen, 80 px status bar and 120 px navigation bar
     * give (2400 - 80 - 120) * 0.4 = 880 px.
     */
    private fun getKeyboardHeight(): Int {
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        val screenHeight: Int = displayMetrics.heightPixels
        val statusBarHeight: Int = getStatusBarHeight()
        val navigationBarHeight: Int = getNavigationBarHeight()
        val keyboardHeight: Int = ((screenHeight - statusBarHeight - navigationBarHeight) * 0.4).toInt()
        return keyboardHeight
    }

    private fun getNavigationBarHeight(): Int {
        // getIdentifier returns 0 when the system has no such dimen resource, so the height then
        // falls back to 0 and the keyboard estimate simply subtracts nothing.
        val resourceId: Int = getResources().getIdentifier("navigation_bar_height", "dimen", "android")
        val height: Int
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId)
        } else {
            height = 0
        }
        return height
    }

    private fun getStatusBarHeight(): Int {
        val height: Int
        // Same lookup as the navigation bar: a missing system resource yields id 0 and a height of
        // 0.
        val resourceId: Int = getResources().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId)
        } else {
            height = 0
        }
        return height
    }

    private fun getActivityRootView(): ViewGroup? {
        // For an Activity context, or one wrapping an Activity, this uses the activity's content
        // frame, so the dialog sits above the whole layout.
        val activity: Activity? = findActivity(context)
        val rootView: ViewGroup? = if (activity != null) {
            activity.findViewById<View>(android.R.id.content) as? ViewGroup
        } else {
            // Without an Activity, this climbs the parent chain from this view until it reaches a
            // view whose parent is the content frame; if the chain ends before that point, it
            // returns null.
            var currentView: View = this as View
            while (currentView.getParent() is View && (currentView.getParent() as View).getId() != android.R.id.content) {
                currentView = currentView.getParent() as View
            }
            if (currentView.getParent() is ViewGroup && (currentView.getParent() as ViewGroup).getId() == android.R.id.content) {
                (currentView.getParent() as ViewGroup)
            } else {
                null
            }
        }
        return rootView
    }

    /**
     * Walks the ContextWrapper chain through baseContext. The Activity check sits inside the loop
     * because Activity is itself a ContextWrapper, and a context that is not a wrapper ends the
     * walk with null.
     */
    private fun findActivity(ctx: Context): Activity? {
        var current: Context? = ctx
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    fun dismiss() {
        dismissListener?.onDismiss()
        // Focus is cleared and the window token of the edit text is used to hide the soft keyboard
        // before the exit animation starts.
        recommendationEditText.clearFocus()
        val inputMethodManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(recommendationEditText.getWindowToken(), 0)
        val fadeOutAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val slideDownAnimator: ObjectAnimator = ObjectAnimator.ofFloat(containerView, "translationY", 0f, SizeUtils.toPx(100).toFloat())
        fadeOutAnimator.duration = 250
        slideDownAnimator.duration = 250
        // Only the fade animator gets this end listener; both animators last 250 ms, so the
        // slide-down has finished when the listener is called.
        fadeOutAnimator.addListener(RemoveViewOnAnimationEnd(this))
        fadeOutAnimator.start()
        slideDownAnimator.start()
    }

}
