/*
 * Builds a white title bar. Its row is padded by 30 dp, with the top padding replaced by the
 * status bar height. The row holds a round 60 dp back button and a single-line title that takes
 * the remaining width. A back-button tap calls onBackButtonClickedListener, and the tap does
 * nothing while the listener is null. ObserverWrapper adapts a Kotlin function to a lifecycle
 * Observer whose equality follows the wrapped function.
 */
package com.fenrevik.aiyum.page.category.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlin.jvm.internal.FunctionAdapter
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class CategoryTitleBar(context: Context) : FrameLayout(context) {
    lateinit var titleText : TextView
    var onBackButtonClickedListener: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.WHITE)
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            padding = SizeUtils.dpToPx(30)
            // Set after padding, so only the top side becomes the status bar height and the other
            // three sides keep 30 dp.
            topPadding = SystemBarUtils.getStatusBarHeight(this@linearLayout.context)
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            frameLayout {
                isClickable = true
                isFocusable = true
                setOnClickListener {
                    onBackButtonClickedListener?.invoke()
                }
                background = GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    // A 30 dp radius on a 60 dp square gives a circular touch target.
                    cornerRadius = SizeUtils.dpToPx(30).toFloat()
                }
                layoutParams = LinearLayout.LayoutParams(SizeUtils.dpToPx(60), SizeUtils.dpToPx(60))
                // The 5 dp padding on every side leaves the icon a 50 x 50 dp area.
                setPadding(SizeUtils.dpToPx(5), SizeUtils.dpToPx(5), SizeUtils.dpToPx(5), SizeUtils.dpToPx(5))

                imageView {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(R.drawable.back)
                }.lparams(width = wrapContent, height = wrapContent) {
                    width = matchParent
                    height = matchParent
                }
            }

            textView {
                text = "\u54c1\u7c7b\u6807\u9898"
                textColor = context.toContextColors().primaryTextColor
                TextStyleUtil.setTextSizeDp(this, 30)
                TextStyleUtil.setTypefaceStyle(this, 500)
                gravity = Gravity.START
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                // Zero width with weight 1 gives the title all space left after the 60 dp button
                // and its 30 dp left margin; longer text is cut with an ellipsis at the end.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                    leftMargin = SizeUtils.dpToPx(30)
                }
                // Kept in a field so callers can set the title text after construction.
                titleText = this
            }
        }
    }

    /**
     * Passes each change to function, which accepts null, and exposes function as its delegate for
     * equality checks.
     */
    class ObserverWrapper<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun onChanged(t: T) {
            function.invoke(t)
        }

        /**
         * Two observers are equal when both are FunctionAdapters wrapping the same function
         * object, so a fresh wrapper around an already registered function compares equal to the
         * registered one.
         */
        override fun equals(other: Any?): Boolean {
            return (other is Observer<*>)
                    && (other is FunctionAdapter)
                    && getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        }

        override fun hashCode(): Int {
            // Hashing the delegate keeps hashCode consistent with equals.
            return getFunctionDelegate().hashCode()
        }
    }
}
