/*
 * Builds and shows a bottom-anchored dialog made of two rounded cards: the first holds an optional
 * grey title and one row per ActionItem, and the second holds a single bold row that only
 * dismisses the dialog. Each item row takes its text and color from its ActionItem and passes
 * clicks to an ActionClickListener2 built with the dialog and that item. Rows are separated by
 * one-pixel dividers from makeDivider. The whole layout is created in code on every call, and no
 * state is kept between calls.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.ActionClickListener2;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

import java.util.List;

public final class ActionSheet {

    /**
     * Does nothing when the context is null or the list is null or empty; a null or blank title
     * only leaves out the title row.
     */
    public static void showActionSheet(Context context, String str, List<ActionItem> list) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(1);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Outer column whose side and bottom margins come from SizeUtils.toPx, so the cards sit
        // above the window's bottom edge; each card adds its own side margins on top of these.
        layoutParams.setMargins(SizeUtils.toPx(20), 0, SizeUtils.toPx(20), SizeUtils.toPx(68));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.setMargins(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0);
        linearLayout2.setLayoutParams(layoutParams2);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        // Clipping to the outline of the rounded background keeps the item selector backgrounds
        // from painting outside its shape.
        linearLayout2.setClipToOutline(true);
        linearLayout2.setBackgroundResource(R.drawable.action_sheet_background_all_corners);

        // A title made only of whitespace counts as absent; when a title is shown, a divider
        // follows it.
        if (str != null && !str.trim().isEmpty()) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.toPx(112)));
            textView.setText(str);
            TextStyleUtil.setTextSizeDp(textView, 26);
            textView.setTextColor(Color.parseColor("#8E8E93"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(0);
            linearLayout2.addView(textView);
            linearLayout2.addView(makeDivider(context));
        }

        for (int i = 0; i < list.size(); i++) {
            ActionItem actionItem = list.get(i);
            TextView textView2 = new TextView(context);
            textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.toPx(112)));
            textView2.setText(actionItem.text);
            TextStyleUtil.setTextSizeDp(textView2, 40);
            textView2.setTextColor(actionItem.color);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundResource(R.drawable.action_sheet_item_selector);
            textView2.setOnClickListener(new ActionClickListener2(dialog, actionItem, 2));
            linearLayout2.addView(textView2);
            // Dividers go only between items: with a title and three items the card reads title,
            // divider, item, divider, item, divider, item, with nothing after the last item.
            if (i < list.size() - 1) {
                linearLayout2.addView(makeDivider(context));
            }
        }

        linearLayout.addView(linearLayout2);
        // Transparent fixed-height gap between the items card and the bottom card.
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.toPx(16)));
        view.setBackgroundColor(0);
        linearLayout.addView(view);

        LinearLayout linearLayout3 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.setMargins(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0);
        linearLayout3.setLayoutParams(layoutParams3);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setClipToOutline(true);
        linearLayout3.setBackgroundResource(R.drawable.action_sheet_background_all_corners);

        TextView textView3 = new TextView(context);
        textView3.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.toPx(112)));
        textView3.setText("取消");
        TextStyleUtil.setTextSizeDp(textView3, 40);
        textView3.setTextColor(Color.parseColor("#010626"));
        textView3.setGravity(Gravity.CENTER);
        textView3.setBackgroundResource(R.drawable.action_sheet_item_selector);
        textView3.setTypeface(null, Typeface.BOLD);
        // This row dismisses the dialog directly and does not go through ActionClickListener2.
        textView3.setOnClickListener(v -> dialog.dismiss());
        linearLayout3.addView(textView3);

        linearLayout.addView(linearLayout3);

        dialog.setContentView(linearLayout);
        // The window is pinned to the bottom, spans the full width and gets a transparent
        // background, so only the two cards are visible.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(-1, -2);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(R.style.ActionSheetAnimation);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // A tap outside the cards cancels the dialog, the same as the bottom row.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Full-width divider one raw pixel tall; its height is not passed through SizeUtils.toPx.
     */
    public static View makeDivider(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        view.setBackgroundColor(Color.parseColor("#E5E5EA"));
        return view;
    }
}
