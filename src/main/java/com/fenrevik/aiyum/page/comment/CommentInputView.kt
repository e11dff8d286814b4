/*
 * Builds a full-screen comment input: a dimmed overlay, with a white input panel fixed to the
 * bottom. Tapping send calls onSendListener with the trimmed text, and tapping the overlay outside
 * the panel calls onCancelListener. A text watcher on the edit field keeps the send button enabled
 * and fully opaque only while the trimmed text is non-empty.
 */
package com.fenrevik.aiyum.page.comment

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

class CommentInputView(context: Context) : FrameLayout(context) {

    companion object {
        const val INITIAL_STATE = 0
    }

    lateinit var inputEdit: EditText
    private lateinit var sendButton: TextView

    /**
     * Gets trimmed, non-empty text; if null, tapping send still clears the field.
     */
    var onSendListener: ((String) -> Unit)? = null
    @JvmField var onCancelListener: (() -> Unit)? = null

    init {
        // Root — semi-transparent overlay background
        frameLayout {
            // Black at alpha 0.4 dims the content behind it; a click on it is the cancel path.
            backgroundColor = 0xFF000000.toInt()
            alpha = 0.4f
            setOnClickListener { onCancelListener?.invoke() }
            lparams {
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }

        // Input box — white bg, bottom-anchored
        linearLayout {
            orientation = LinearLayout.VERTICAL
            backgroundColor = 0xFFFFFFFF.toInt()
            horizontalPadding = SizeUtils.dp2px2Int(30)
            verticalPadding = SizeUtils.dp2px2Int(20)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            // The panel is drawn above the overlay, and since it is clickable it takes the taps
            // itself, so they do not reach the overlay and cancel.
            isClickable = true
            setOnClickListener { /* intercept clicks on input box */ }

            // EditText — comment input
            inputEdit = editText {
                hint = "说点什么..."
                setHintTextColor(context.toContextColors().secondary30Text)
                setTextSizeDp(30)
                setTextColor(context.toContextColors().primaryText)
                setTypefaceStyle(300)
                // Grows up to 9 lines and then scrolls vertically, never shorter than 70dp.
                maxLines = 9
                minHeight = SizeUtils.dp2px2Int(70)
                gravity = Gravity.TOP or Gravity.START

                // Background: rounded corners
                val bg = GradientDrawable().apply {
                    // A 35dp radius is half the 70dp minimum height, which gives fully round ends
                    // at that height.
                    cornerRadius = SizeUtils.dp2px2Int(35).toFloat()
                    setColor(context.toContextColors().labelBackground)
                }
                background = bg
                isVerticalScrollBarEnabled = true

                // Padding
                horizontalPadding = SizeUtils.dp2px2Int(30)
                verticalPadding = SizeUtils.dp2px2Int(20)

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // sendButton is assigned later in init, so this must not run before
                        // construction ends; it runs only on text changes. Example: "   " trims to
                        // empty, so the button is disabled at alpha 0.6.
                        val hasText = inputEdit.text.toString().trim().isNotEmpty()
                        sendButton.isEnabled = hasText
                        sendButton.alpha = if (hasText) 1.0f else 0.6f
                    }
                })
                lparams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT)
            }

            // Bottom row: spacer + send button
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                lparams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    topMargin = SizeUtils.dp2px2Int(20)
                }

                // Spacer pushing the send button to the end
                textView("") {
                    lparams(width = 0, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                        weight = 1f
                    }
                    visibility = View.INVISIBLE
                }

                // Send button
                sendButton = textView("发送") {
                    textColor = context.toContextColors().whiteBackground
                    setTextSizeDp(30)
                    setTypefaceStyle(500)
                    gravity = Gravity.CENTER
                    background = GradientDrawable().apply {
                        // 29dp is half the 58dp height, so the button ends are fully rounded.
                        cornerRadius = SizeUtils.dp2px2Int(29).toFloat()
                        setColor(context.toContextColors().primaryText)
                    }
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        // The text is checked again here because the button starts enabled before
                        // the watcher has ever run. "  hi " sends "hi", and the clear that follows
                        // triggers the watcher, which disables the button.
                        val content = inputEdit.text.toString().trim()
                        if (content.isNotEmpty()) {
                            onSendListener?.invoke(content)
                            inputEdit.text.clear()
                        }
                    }
                    lparams {
                        width = SizeUtils.dp2px2Int(112)
                        height = SizeUtils.dp2px2Int(58)
                    }
                }
            }
        }
    }

    /**
     * Set hint text
     */
    fun setHint(hint: String) {
        // Replaces the default "说点什么..." hint set in init.
        inputEdit.hint = hint
    }
}
