/*
 * Selector-driven factory for one action and several views, each tied to the owner it is given.
 * Selector 0 forwards an album click. Selector 1 builds the hidden empty-state panel for the note
 * draft list. Selector 2 builds a white rounded container for the note editor. Selector 3 creates
 * a layout from a plain Context, and any other selector reloads all-search results. Built views
 * are returned to the caller to attach; the action branches return Unit.INSTANCE.
 */
package com.fenrevik.aiyum.page.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.extension.ColorExtensions;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.publish.DishSuggestBar;
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.search.SearchResultAllFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlbumEmptyViewAction    implements Function0{
    public final int selector;
    public final Object owner;

    public AlbumEmptyViewAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                // Selector 0 is the only action branch that takes an AlbumActivity, and it just
                // delegates the click.
                AlbumActivity albumActivity = (AlbumActivity) owner;
                albumActivity.handleClick();
                return Unit.INSTANCE;
            case 1:
                NoteDraftListActivity noteDraftListActivity = (NoteDraftListActivity) owner;
                int i2 = NoteDraftListActivity.defaultIndex;
                // The activity is the Context for the panel and for both of its children.
                Context context = noteDraftListActivity;
                LinearLayout linearLayout = new LinearLayout(context);
                // Both -1 values are MATCH_PARENT, so the panel fills its parent.
                // FrameLayout.LayoutParams means the panel is meant to be added to a FrameLayout.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(layoutParams);
                // The image is stacked above the text, both centred. Background 0 is
                // transparent.
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setBackgroundColor(0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.note_draft_empty);
                // With FIT_CENTER the drawable keeps its aspect ratio inside the square and is
                // centred in it.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image box is square, with both sides passed through the same
                // SizeUtils.toPx(400) conversion.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.toPx(400), SizeUtils.toPx(400)));
                linearLayout.addView(imageView);
                TextView textView = new TextView(context);
                textView.setText("草稿箱都空啦，期待你的新评价～");
                TextStyleUtil.setTextSizeDp(textView, 30);
                TextStyleUtil.setTypefaceStyle(textView, 300);
                textView.setTextColor(ColorExtensions.toContextColors(context).getTextColor());
                textView.setBackgroundColor(0);
                textView.setGravity(Gravity.CENTER);
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the text spans the panel's width
                // and is centred by its own gravity. The 74-unit top margin keeps it clear of the
                // image.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = SizeUtils.toPx(74);
                textView.setLayoutParams(layoutParams2);
                linearLayout.addView(textView);
                // The view starts GONE, so the caller must make it visible when the draft list
                // is empty.
                linearLayout.setVisibility(View.GONE);
                return linearLayout;
            case 2:
                NoteEditFragment draftView= (NoteEditFragment) owner;
                int i3 = NoteEditFragment.HORIZONTAL_MARGIN;
                // requireContext throws if the fragment is not attached yet.
                FrameLayout frameLayout = new FrameLayout(draftView.requireContext());
                // Clipping to the outline trims children to the background's rounded corners,
                // because a view's default outline comes from its background drawable.
                frameLayout.setClipToOutline(true);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SizeUtils.dp(30));
                // The colour -1 is 0xFFFFFFFF, opaque white.
                gradientDrawable.setColor(-1);
                frameLayout.setBackground(gradientDrawable);
                return frameLayout;
            case 3:
                DishSuggestBar.Companion companion = DishSuggestBar.Companion;
                // Unlike the other branches, owner is cast to Context here, so this selector needs
                // a Context owner rather than a page.
                return com.meituan.android.common.locate.LayoutUtils.createLayout((Context) owner, 0, 17);
            default:
                SearchResultAllFragment input = (SearchResultAllFragment) owner;
                SearchResultAllFragment.Companion companion2 = SearchResultAllFragment.Companion;
                // Passes false to loadData, as the search-album branch of AlbumLayoutAction does.
                input.loadData(false);
                return Unit.INSTANCE;
        }

    }
}
