/*
 * A read-only, non-focusable text field that marks every occurrence of given keywords. Each match
 * gets a weight-changing typeface span, one replacement span per character that draws the glyph
 * with an underline drawable beneath it, and, when onUnderlineTextClick is set, a click span
 * covering the whole match. highlightKeywords rebuilds these spans from the current text and puts
 * the cursor back where it was. The link movement method set at construction makes taps reach the
 * click spans. The click handler must be assigned before highlightKeywords runs, because it is
 * only read while the spans are built.
 */
package com.fenrevik.aiyum.foundation.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.view.inputmethod.BaseInputConnection
import androidx.appcompat.content.res.AppCompatResources
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import java.util.regex.Pattern
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class UnderlineTextView(
    context: Context,
    val normalTextColor: Int,
    val textLineHeight: Int,
    val normalFont: TextStyleUtil.TextStyle,
    val highlightFont: TextStyleUtil.TextStyle
) : androidx.appcompat.widget.AppCompatEditText(context, null, 0) {

    /**
     * Pixel sizes are computed once from dp values and shared by every instance: the underline
     * icon width, the underline height and the padding at the edges of a match.
     */
    companion object {
        val iconWidth = SizeUtils.dpToPx(32)
        val underlineHeight = SizeUtils.dpToPx(6)
        val spanPadding = SizeUtils.dpToPxRounded(2)
    }

    init {
        isClickable = false
        isFocusable = false
        setTextIsSelectable(false)
        // Without LinkMovementMethod, taps would not be sent to ClickableSpan.onClick, so the
        // click spans would never fire.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Read only while highlightKeywords builds spans, so setting it later has no effect on text
     * that is already highlighted.
     */
    var onUnderlineTextClick: ((text: String, range: IntRange) -> Unit)? = null

    /**
     * Text and keywords from the last run, used to skip a rebuild when neither has changed.
     */
    private var lastText: String = ""
    private var lastKeywords: List<String> = emptyList()
    /**
     * The composing skip and the cache check in highlightKeywords apply only while this is true.
     * It is public and is not assigned anywhere inside this class.
     */
    var hasHighlight: Boolean = false

    /**
     * Clamps the position into 0..length before moving the cursor, so 10 becomes 4 on a
     * 4-character text and -1 becomes 0.
     */
    fun setSafeSelection(position: Int) {
        val length = text?.length ?: 0
        val safePos = position.coerceIn(0, length)
        setSelection(safePos)
    }

    fun highlightKeywords(keywords: List<String>) {
        (text as? Editable)?.let {
            val currentText = it.toString()
            // Skip while the input method is still composing text
            if (hasHighlight && text?.let { current -> BaseInputConnection.getComposingSpanStart(current) >= 0 } == true) {
                return
            }
            if (hasHighlight && currentText == lastText && keywords == lastKeywords) {
                return  // cache
            }
            lastText = currentText
            lastKeywords = keywords.toList()
            // The cursor is captured before setText, which replaces the content, so it can be
            // restored afterward.
            val start = selectionStart

            // When hasHighlight is false and the text is already a SpannableStringBuilder, its
            // existing spans are copied. Otherwise the text is rebuilt from the plain string,
            // which drops earlier highlight spans.
            val spannable: SpannableStringBuilder = if (!hasHighlight && text is SpannableStringBuilder) {
                SpannableStringBuilder(text)
            } else {
                SpannableStringBuilder(currentText)
            }
            // The base font, color and line height are reapplied on every pass, so any earlier
            // styling does not carry over.
            TextStyleUtil.applyStyle(this, normalFont)
            setTextColor(normalTextColor)
            if (textLineHeight > 0) lineHeight = textLineHeight
            if (keywords.isEmpty()) {
                setText(spannable)
                setSafeSelection(start)
                return
            }
            // Longest keywords come first because regex alternation takes the first branch that
            // matches. With "ab" and "abc", the text "abcd" matches "abc".
            val sorted = keywords.sortedWith { a, b -> b.length.compareTo(a.length) }
            // Pattern.quote makes each keyword match literally, so characters such as "." or "("
            // lose their regex meaning.
            val regexPattern = sorted.joinToString("|") { Pattern.quote(it) }
            val pattern = try {
                Pattern.compile(regexPattern)
            } catch (e: Exception) {
                Log.e("UnderlineTextView", "Failed to compile regex pattern: $regexPattern - ${e.message}", e)
                return
            }
            val matcher = pattern.matcher(currentText)

            val ranges = mutableListOf<IntRange>()
            // find() walks left to right and returns non-overlapping matches, so a later match
            // never starts inside an earlier one.
            while (matcher.find()) {
                ranges.add(matcher.start() until matcher.end())
            }

            ranges.forEach { range ->
                val s = range.first
                // IntRange.last is inclusive, so adding 1 gives the exclusive end that setSpan
                // expects.
                val e = range.last + 1
                spannable.setSpan(FontStyleSpan(highlightFont.weight), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A match at 3..5 gets three spans. Index 3 gets left padding unless the match
                // starts at 0, and index 5 gets right padding and the end-style underline.
                for (i in s until e) {
                    val isStart = i == s
                    val isEnd = i == e - 1
                    spannable.setSpan(
                        UnderlineDrawableSpan(isEnd, if (isStart && s > 0) spanPadding else 0, if (isEnd) spanPadding else 0),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The click span is added only when a handler is set. It receives the full text so
                // it can cut out the substring itself.
                onUnderlineTextClick?.let { handler ->
                    spannable.setSpan(
                        UnderlineClickSpan(currentText, s, e, handler),
                        s,
                        e,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            setText(spannable)
            setSafeSelection(start)
        }
    }

    /**
     * Inner, so it can reach the view's context and normalFont while drawing.
     */
    private inner class UnderlineDrawableSpan(private val isEnd: Boolean, private val leftPadding: Int, private val rightPadding: Int) : ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // The width is the measured glyph width plus padding. fm is left as is, so the span
            // does not change line metrics.
            return paint.measureText(text, start, end).toInt() + leftPadding + rightPadding
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            if (text == null) return
            val xOffset = x + leftPadding
            canvas.drawText(text, start, end, xOffset, y.toFloat(), paint)
            // The glyph width is truncated to an int and halved with integer division before being
            // added to the offset. For example, a width of 15.6 gives 15 / 2 = 7.
            val centerX = (xOffset + paint.measureText(text, start, end).toInt() / 2).roundToInt()
            val iconRes = if (isEnd) R.drawable.underline_end else R.drawable.underline
            // The drawable is looked up on each draw. If it is null, only the glyph is drawn.
            val drawable = AppCompatResources.getDrawable(context, iconRes)
            if (drawable != null) {
                // The underline top sits one dp below the normal font size measured from the line
                // top. It is iconWidth wide, centered on the glyph, and underlineHeight tall.
                val drawableTop = top + SizeUtils.dpToPx(normalFont.size) + SizeUtils.dpToPxRounded(1)
                drawable.setBounds(
                    centerX - iconWidth / 2,
                    drawableTop,
                    centerX + iconWidth / 2,
                    drawableTop + underlineHeight
                )
                drawable.draw(canvas)
            }
        }
    }

    /**
     * Sets the default typeface with the given weight and no italic. The same change is made for
     * measuring and drawing, so the measured width matches what is drawn.
     */
    private class FontStyleSpan(private val style: Int) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = Typeface.create(null as Typeface?, style, false)
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.typeface = Typeface.create(null as Typeface?, style, false)
        }
    }
}
