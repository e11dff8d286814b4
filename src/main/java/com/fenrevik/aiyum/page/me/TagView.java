/*
 * Horizontal rounded tag with an optional icon on the left and a single-line label. The
 * constructor builds both children at a fixed 26dp height and hides the icon. bind sets the
 * background colour, loads the icon through Picasso when a URL is given, and sets the label
 * margins so the text keeps 10dp of space on each side. The whole tag is hidden when the label
 * text is empty.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.feature.ShapeDrawables;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

public final class TagView extends LinearLayout {
    public ImageView icon;
    public TextView label;

    public TagView(Context context) {
        super(context);
        TagSize tagSize = TagSize.NORMAL;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(context);
        this.icon = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp(26), SizeUtils.dp(26));
        layoutParams.setMargins(SizeUtils.dp(6), 0, SizeUtils.dp(6), 0);
        this.icon.setLayoutParams(layoutParams);
        // The icon stays hidden until bind receives an image URL.
        this.icon.setVisibility(View.GONE);
        TextView textView = new TextView(context);
        this.label = textView;
        // The text size is the raw pixel value from SizeUtils.dp(22).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22));
        this.label.setTextColor(getResources().getColor(R.color.primary_text));
        this.label.setMaxLines(1);
        this.label.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT, so the label's width follows its text while its height matches the
        // 26dp icon.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, SizeUtils.dp(26));
        this.label.setLayoutParams(layoutParams2);
        addView(this.icon);
        addView(this.label);
        setHeightType(tagSize);
    }

    /**
     * Sets the tag's own height to 32dp for SMALL and 36dp otherwise, creating wrap-content-width
     * params when none are attached yet.
     */
    private void setHeightType(TagSize tagSize) {
        int dp = tagSize == TagSize.SMALL ? SizeUtils.dp(32) : SizeUtils.dp(36);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-2, dp);
        } else {
            layoutParams.height = dp;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * i is the background colour, str the icon URL and str2 the label text; the size is always
     * reset to NORMAL.
     */
    public final void bind(int i, String str, String str2) {
        TagSize tagSize = TagSize.NORMAL;
        GradientDrawable createShape = ShapeDrawables.createShape(0);
        createShape.setCornerRadius((float) SizeUtils.dp(8));
        createShape.setColor(i);
        setBackground(createShape);
        // 5dp of top and bottom padding inside the 36dp height leaves 26dp, the height of the icon
        // and label.
        setPadding(0, SizeUtils.dp(5), 0, SizeUtils.dp(5));
        setHeightType(tagSize);
        if (!TextUtils.isEmpty(str)) {
            this.icon.setVisibility(View.VISIBLE);
            RequestCreator requestCreator = Picasso.with(getContext()).load(str);
            requestCreator.e = R.drawable.img_placeholder;
            requestCreator.f_3 = R.drawable.img_placeholder;
            requestCreator.into(this.icon);
            ((LinearLayout.LayoutParams) this.label.getLayoutParams()).setMargins(0, 0, SizeUtils.dp(10), 0);
            this.label.setLayoutParams(this.label.getLayoutParams());
        } else {
            // Without an icon, the label gets 10dp on both sides.
            this.icon.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) this.label.getLayoutParams()).setMargins(SizeUtils.dp(10), 0, SizeUtils.dp(10), 0);
            this.label.setLayoutParams(this.label.getLayoutParams());
        }
        this.label.setText(str2);
        // An empty or null label hides the whole tag, even when an icon URL was given.
        setVisibility(TextUtils.isEmpty(str2) ? View.GONE : View.VISIBLE);
    }

    /**
     * This class only ever passes NORMAL, which gives the 36dp height.
     */
    public enum TagSize {
        SMALL,
        NORMAL;

        TagSize() {
        }
    }
}
