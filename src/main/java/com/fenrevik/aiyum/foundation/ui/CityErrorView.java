/*
 * Full-screen white panel that centers an icon, a title, a subtitle and a button in one vertical
 * column. Every view is built in code, with sizes passed through SizeUtil.toPx and text styled by
 * TextStyleUtil. A tap on the button goes to a SwitchCityClickListener holding this view. That
 * listener reads actionListener at tap time, so a listener set after construction still takes
 * effect. The setters only change the texts of views the constructor already built.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtil;

public final class CityErrorView extends LinearLayout {

    /**
     * The constructor assigns all four views, so the setters' null checks pass unless a caller
     * clears these public fields.
     */
    public ImageView iconView;
    public TextView mainText;
    public TextView subText;
    public Button actionButton;
    /**
     * Starts null. SwitchCityClickListener reads it on each button tap.
     */
    public ActionListener actionListener;

    /**
     * Has no methods. SwitchCityClickListener casts the listener to reach the fragment, so an
     * implementation must be the HomeFeedFragment.
     */
    public interface ActionListener {
    }

    public CityErrorView(@NonNull Context context) {
        super(context);

        // The outer layout fills its parent and centers the column both ways; the white background
        // hides whatever lies beneath.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This container wraps its content and centers its children horizontally, while the outer
        // CENTER gravity places the whole column in the middle.
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(VERTICAL);
        contentContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.errorempty);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon box is square at toPx(400) per side. CENTER_INSIDE scales the drawable down to
        // fit, without cropping and without enlarging it.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(SizeUtil.toPx(400),
            SizeUtil.toPx(400));
        iconParams.bottomMargin = SizeUtil.toPx(20);
        iconView.setLayoutParams(iconParams);
        contentContainer.addView(iconView);

        mainText = new TextView(getContext());
        mainText.setText(getContext().getString(R.string.error_city_not_opened_title));
        // The title and subtitle share size 30 and weight 400 and differ only in color.
        TextStyleUtil.applyTextStyle(mainText, 30, 400);
        mainText.setTextColor(getContext().getColor(R.color.primary_text));
        mainText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mainTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTextParams.bottomMargin = SizeUtil.toPx(20);
        mainText.setLayoutParams(mainTextParams);
        contentContainer.addView(mainText);

        subText = new TextView(getContext());
        subText.setText(getContext().getString(R.string.error_city_not_opened_subtitle));
        TextStyleUtil.applyTextStyle(subText, 30, 400);
        subText.setTextColor(getContext().getResources().getColor(R.color.secondary_text));
        subText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTextParams.bottomMargin = SizeUtil.toPx(20);
        subText.setLayoutParams(subTextParams);
        contentContainer.addView(subText);

        actionButton = new Button(getContext());
        actionButton.setText(getContext().getString(R.string.error_switch_city_button));
        TextStyleUtil.applyTextStyle(actionButton, 30, 500);
        actionButton.setTextColor(Color.parseColor("#FFEE42"));

        GradientDrawable buttonBackground = new GradientDrawable();
        // The button's fill reuses primary_text, the title's text color, and #FFEE42 colors its
        // label.
        buttonBackground.setColor(getContext().getResources().getColor(R.color.primary_text));
        buttonBackground.setCornerRadius(SizeUtil.toPx(40));
        // This drawable replaces the theme's button background, including its pressed-state look.
        actionButton.setBackground(buttonBackground);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(SizeUtil.toPx(230),
            SizeUtil.toPx(82));
        actionButton.setLayoutParams(buttonParams);
        actionButton.setOnClickListener(new SwitchCityClickListener(this));
        contentContainer.addView(actionButton);

        addView(contentContainer);
    }

    public void setButtonText(String text) {
        if (actionButton != null) {
            actionButton.setText(text);
        }
    }

    public void setMainText(String text) {
        if (mainText != null) {
            mainText.setText(text);
        }
    }

    public void setSubText(String text) {
        if (subText != null) {
            subText.setText(text);
        }
    }

    /**
     * Replaces any earlier listener. Passing null leaves the button tappable, but the tap then
     * triggers nothing.
     */
    public void setOnActionClickListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
