/*
 * Restyles the recommendation editor each time its text changes. It shows the count against a
 * 45-character limit and rebuilds the field's rounded background on every change. Above the limit
 * it switches to a red border, shows the warning and adds extra top padding. The two before/on
 * callbacks are left empty, so all of the work happens after the edit.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import org.jetbrains.anko.topPadding

class CharacterCountWatcher(val owner: RecommendationEditDialog) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString() ?: ""
        val length = text.length
        // The text length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts as 2.
        owner.characterCountText.setText("$length/45");
        // A new drawable is built on every change, so neither branch has to undo the styling of
        // the other.
        val drawable = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp2px(12).toFloat();
        }
        // For example, 46 characters shows "46/45" in the error style, while exactly 45 still gets
        // the normal style.
        if (length > 45) {
            // -65536 is the ARGB int 0xFFFF0000, opaque red, and -1 is opaque white.
            drawable.setStroke(SizeUtils.dp2px(2), -65536);
            drawable.setColor(-1);
            // The extra top padding leaves room for the warning text that is made visible below.
            owner.recommendationEditText.topPadding = SizeUtils.dp2px(50);
            owner.warningText.setVisibility(View.VISIBLE);
            owner.characterCountText.setTextColor(-65536);
        } else {
            drawable.setStroke(SizeUtils.dp2px(1), owner.getContext().getColor(R.color.separate_line));
            drawable.setColor(-1);
            owner.recommendationEditText.topPadding = SizeUtils.dp2px(20);
            owner.warningText.setVisibility(View.GONE);
            owner.characterCountText.setTextColor(owner.getContext().getColor(R.color.secondary_text));
        }
        owner.recommendationEditText.setBackground(drawable);
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
