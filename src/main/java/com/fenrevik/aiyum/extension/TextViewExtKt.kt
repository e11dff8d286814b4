/*
 * Restyles a TextView's text one character at a time. Each function reads the text as a plain
 * string, adds spans or inline drawables, and assigns the result back, so any spans already on the
 * text are dropped. The two font functions load the same bundled font asset on every call. If the
 * font fails to load, they leave the text untouched. The last three functions only forward to
 * TextStyleUtil.
 */
package com.fenrevik.aiyum.extension

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.richtext.TypefaceMetricSpan
import com.fenrevik.aiyum.foundation.size.dpToPx
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Only digits, '.' and '%' get the asset font. For "¥12.5%", the five characters after '¥' are
 * spanned and '¥' keeps the view's typeface. Null or empty text returns before the font is loaded.
 */
fun applyDigitalFont(view: TextView) {
    val patterns = listOf(".", "%")
    val text = view.text?.toString() ?: return

    if (text.isEmpty()) return
    val typeface = try {
        Typeface.createFromAsset(
            view.context.assets,
            "MTNewDigitalDisplay-Medium.otf"
        )
    } catch (e: Exception) {
        // 处理字体加载失败
        return
    }

    val spannable = SpannableString(text)

    text.forEachIndexed { index, char ->
        val isDigit = char.isDigit()
        val isPattern = char.toString().let { it in patterns }

        if (isDigit || isPattern) {
            spannable.setSpan(
                TypefaceMetricSpan(typeface),
                index,
                index + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    view.text = spannable
}

/**
 * Every character gets the asset font, and its size depends on the character. For "¥99" with
 * specialCharSize 12 and regularSize 20, '¥' gets 12.dpToPx() and each '9' gets 20.dpToPx(). Both
 * '￥' and '¥' count as special. Both sizes go through dpToPx once, before the loop.
 */
fun TextView.applyCurrencySizes(
    specialCharSize: Int,
    regularSize: Int
) {
    val text = this.text?.toString() ?: ""

    if (text.isEmpty()) return

    val context = this.context
    val typeface = try {
        Typeface.createFromAsset(context.assets, "MTNewDigitalDisplay-Medium.otf")
    } catch (e: Exception) {
        return
    }

    val specialCharSizePx = specialCharSize.dpToPx()
    val regularSizePx = regularSize.dpToPx()

    val spannableString = SpannableString(text)

    for (i in text.indices) {
        // 1. 设置字体
        spannableString.setSpan(
            TypefaceMetricSpan(typeface),
            i,
            i + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 2. 设置字号
        val sizePx = when (text[i]) {
            '￥', '¥' -> specialCharSizePx
            else -> regularSizePx
        }
        spannableString.setSpan(
            AbsoluteSizeSpan(sizePx),
            i,
            i + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    this.text = spannableString
}

/**
 * Rebuilds the text, turning each '>' into a tinted arrow and each '|' into a thin vertical bar.
 * Each is an ImageSpan over a single space, so the character count stays the same. Other
 * characters are copied unchanged. If the arrow drawable fails to load, '>' stays as text.
 */
fun TextView.applyArrowsAndDividers(arrowColor: Int? = null) {
    val content = this.text?.toString()
    if (content.isNullOrEmpty()) return

    val finalColor = arrowColor ?: this.currentTextColor
    val spannableString = SpannableStringBuilder()

    // 获取原始图标用于克隆
    val arrowConstantState = try {
        // The tint is applied once to a mutated copy and its constant state is kept, so each '>'
        // below can get its own drawable from it.
        AppCompatResources.getDrawable(context, R.drawable.home_album_title_arrow)
            ?.mutate()
            ?.also { it.setTint(finalColor) }
            ?.constantState
    } catch (e: Exception) {
        null
    }

    content.forEach { char ->
        when (char) {
            '>' -> if (arrowConstantState != null) {
                // A fresh mutated drawable per arrow keeps setBounds on one span from resizing the
                // others.
                val drawable = arrowConstantState.newDrawable().mutate()
                val desiredHeight = (this.textSize * 2 / 3).toInt()
                val intrinsicWidth = drawable.intrinsicWidth
                val intrinsicHeight = drawable.intrinsicHeight
                // Height is two thirds of the text size and width keeps the drawable's aspect
                // ratio. With textSize 36 px the height is 24, and a 12 by 18 drawable becomes 16
                // by 24.
                val desiredWidth = (intrinsicWidth * desiredHeight) / intrinsicHeight
                drawable.setBounds(0, 0, desiredWidth, desiredHeight)

                val start = spannableString.length
                spannableString.append(" ")
                spannableString.setSpan(
                    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER),
                    start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else spannableString.append(char)

            '|' -> {
                val dividerColor = this.currentTextColor.withAlpha(0.5f) // 创建带透明度的颜色
                val width = 1  // 竖线宽度(px)
                val height = (this.textSize * 2 / 3).toInt() // 高度为 textSize 的 2/3

                val divider = ColorDrawable(dividerColor)
                divider.setBounds(0, 0, width, height)

                val start = spannableString.length
                spannableString.append(" ")
                spannableString.setSpan(
                    ImageSpan(divider, DynamicDrawableSpan.ALIGN_CENTER), // 竖线垂直居中
                    start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            else -> spannableString.append(char)
        }
    }

    this.text = spannableString
}

fun TextView.applyTextStyle(textSizeDp: Int) {
    TextStyleUtil.setTextSizeDp(this, textSizeDp)
}

fun TextView.applyTextStyleWithSpacing(textSizeDp: Int, letterSpacing: Int) {
    TextStyleUtil.applyTextStyle(this, textSizeDp, letterSpacing)
}

fun TextView.applyTextStyleAlt(textSize: Int) {
    TextStyleUtil.setTypefaceStyle(this, textSize)
}
