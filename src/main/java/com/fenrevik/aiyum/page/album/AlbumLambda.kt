/*
 * Runs one of three UI actions, picked by kind, against target, which it casts to the type that
 * action needs. Kind 0 opens a RestaurantSearchDialog for an AlbumActivity and returns Unit. Kind
 * 1 builds a styled UnderlineTextView for a NoteEditFragment and returns that view. Any other kind
 * calls loadPage(false) on a SearchResultRecommendFragment and returns Unit.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.UnderlineTextView
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment

class AlbumLambda(val target: Any, val kind: Int) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The cast throws ClassCastException if target is not an AlbumActivity, so each
                // kind must be created with the matching target type.
                val activity = target as AlbumActivity
                LogHelper.log(null, "handleAddRestaurantClicked")
                // The dialog is shown only while the activity is still alive; otherwise the else
                // branch just logs and nothing is shown.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // pois is null when the view model or its data is not loaded yet, and
                    // it is passed on as is.
                    val restaurants = activity.viewModel?.pois?.value
                    val picker = RestaurantSearchDialog(activity, restaurants)
                    // The dialog gets three separate listeners: one for a single selection, one
                    // for a confirmed set, and one for dismissal. Only the selection listener is
                    // tied to the activity.
                    picker.setOnRestaurantSelectedListener(RestaurantAddCallback(activity))
                    picker.setOnRestaurantsConfirmedListener(RestaurantAddConfirmListener())
                    picker.setOnDismissListener(SearchDialogDismissListener())
                    picker.show()
                } else {
                    LogHelper.log("AlbumActivity", "Activity is finishing or destroyed, cannot show dialog")
                }
                Unit
            }
            1 -> {
                val fragment = target as NoteEditFragment
                val context = fragment.requireContext()
                val primaryColor = ColorExtensions.toContextColors(fragment.requireContext()).getPrimaryColor()
                val lineHeight = SizeUtils.dp(44)
                val normalStyle = TextStyleUtil.TextStyle(28, 300)
                val highlightStyle = TextStyleUtil.TextStyle(28, 400)
                val editText = UnderlineTextView(context, primaryColor, lineHeight, normalStyle, highlightStyle)
                // Applies the same 28/300 values as normalStyle directly to the view, so its text
                // is styled before any normal or highlight switching happens.
                TextStyleUtil.applyTextStyle(editText, 28, 300)
                // Colour 0 is fully transparent ARGB, so only the view's own drawing shows behind
                // the text.
                editText.setBackgroundColor(0)
                editText.setHint("这家怎么样，给乐食一点小贴士...")
                editText.setHintTextColor(ColorExtensions.toContextColors(editText.getContext()).getHintColor())
                val cursorDrawable = GradientDrawable()
                cursorDrawable.setColor(ColorExtensions.toContextColors(editText.getContext()).getPrimaryColor())
                // Width is 4 px and height is 28 dp. A corner radius of 2 px is half the width,
                // which fully rounds the cursor's ends.
                cursorDrawable.setSize(4, SizeUtils.dp(28))
                cursorDrawable.setCornerRadius(2.0F)
                editText.setTextCursorDrawable(cursorDrawable)
                val selectHandle = editText.getTextSelectHandle()
                if (selectHandle != null) {
                    // The handle is mutated first so that the filter and tint changes apply to
                    // this view's own drawable state.
                    val mutated = selectHandle.mutate()
                    mutated.setColorFilter(null)
                    mutated.setTint(0)
                }

                editText.setGravity(Gravity.START or Gravity.TOP)
                editText.hasHighlight = true
                editText.setClickable(true)
                editText.setFocusable(true)
                editText.setTextIsSelectable(true)
                // Unlike the other kinds, this branch returns the configured view, which the
                // caller receives from invoke().
                editText
            }
            else -> {
                val fragment = target as SearchResultRecommendFragment
                fragment.loadPage(false)
                Unit
            }
        }
    }
}
