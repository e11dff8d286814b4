/*
 * Acts as one zero-argument function whose behavior is picked by kind. Each branch casts target to
 * the type it needs, then either calls into it or builds a view from it. Kind 0 opens the album
 * page's comment input and returns Unit, kind 1 builds a dismissible draft warning banner, kind 2
 * creates a rating view, and any other kind builds a dish suggestion view. A target of the wrong
 * type for its kind makes the cast throw ClassCastException.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.android.yoda.fragment.face.FaceClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.NoteRatingView

/**
 * 按 kind 分派的多个 lambda 实现，target 为对应的页面或组件
 */
public class AlbumLambdaAction (val target: Any, val kind: Int): () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity: AlbumActivity = target as AlbumActivity
                run {
                    // Opens the page's comment input, focused, with this hint.
                    activity.showCommentInput("说点什么...")
                    // Returns Unit so that every branch of the when expression yields a value.
                    Unit
                }
            }

            1 -> {
                val activity: NoteDraftListActivity = target as NoteDraftListActivity
                run {
                    // Builds the banner as a horizontal row 66dp tall, with 30dp start and end
                    // margins and a 20dp bottom margin. Its layout params are FrameLayout ones.
                    val warningContainer: LinearLayout = LinearLayout(activity)
                    warningContainer.setLayoutParams(
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            SizeUtils.dp(66)
                        ).apply {
                            setMarginStart(SizeUtils.dp(30))
                            setMarginEnd(SizeUtils.dp(30))
                            bottomMargin = SizeUtils.dp(20)
                        })
                    warningContainer.setOrientation(LinearLayout.HORIZONTAL)
                    warningContainer.setGravity(Gravity.CENTER_VERTICAL)
                    // The rounded background uses the white_bg color with 16dp corners, converted
                    // to pixels for the drawable.
                    val shape: GradientDrawable = GradientDrawable().apply {
                        setColor(activity.getColor(R.color.white_bg))
                        setCornerRadius(SizeUtils.dp(16).toFloat())
                    }
                    warningContainer.setBackground(shape)

                    val warningText: TextView = TextView(activity).apply {
                        setText("草稿在应用卸载后会被删除，请及时发布鸭~")
                        TextStyleUtil.setTextSizeDp(this, 26)
                        TextStyleUtil.setTypefaceStyle(
                            this@apply,
                            300
                        )
                        setTextColor(ColorExtensions.toContextColors(activity).textPrimary)
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        setGravity(Gravity.CENTER_VERTICAL)
                        // Zero width with weight 1 gives the text whatever the row has left. In a
                        // row W dp wide, that is W minus the 20dp start margin, the 36dp button
                        // and its 20dp end margin, so W - 76 dp.
                        setLayoutParams(
                            LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                            ).apply {
                                setMarginStart(SizeUtils.dp(20))
                            })
                    }
                    warningContainer.addView(warningText)

                    // A half-transparent 36dp square close button sits at the end of the row. Its
                    // clicks go to a FaceClickListener built with the activity and 11.
                    val closeButton: ImageView = ImageView(activity).apply {
                        setImageResource(R.drawable.cross)
                        setScaleType(ImageView.ScaleType.FIT_CENTER)
                        setAlpha(0.5f)
                        val closeSize = SizeUtils.dp(36)
                        setLayoutParams(LinearLayout.LayoutParams(closeSize, closeSize).apply {
                            setMarginEnd(SizeUtils.dp(20))
                        })
                        setOnClickListener(
                            FaceClickListener(activity, 11)
                        )
                    }
                    warningContainer.addView(closeButton)
                    // The finished banner is this branch's result and is not yet attached to any
                    // parent.
                    warningContainer
                }
            }

            2 -> {
                val fragment: NoteEditFragment = target as NoteEditFragment
                run {
                    // requireContext throws IllegalStateException when the fragment is not
                    // attached, so this kind must run while it is attached.
                    NoteRatingView(fragment.requireContext())
                }
            }

            else -> {
                // Every kind other than 0, 1 and 2, including negative ones, lands here and needs
                // a DishSuggestBar target.
                val bar: DishSuggestBar = target as DishSuggestBar
                run {
                    DishSuggestBar.createView(bar)
                }
            }
        }
    }
}
