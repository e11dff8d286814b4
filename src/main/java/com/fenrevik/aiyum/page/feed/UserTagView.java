/*
 * Shows a user tag as a rounded pill with an optional icon and one line of text, hidden until data
 * arrives. setTagInfo unpacks a UserTagDTO and passes it to bindTag. A null DTO or a null or empty
 * tag text hides the whole view, while a missing icon URL hides only the icon and keeps the text.
 * Icons load asynchronously through Picasso into the one reused ImageView.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.data.UserTagDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * <p>
 * 用户标签组件
 * 显示用户的标签信息（包含图标和文字）
 * 
 * </p>
 */
public final class UserTagView extends LinearLayout {

    public ImageView tagIcon;
    public TextView tagText;

    public UserTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(SizeUtils.dp(7), SizeUtils.dp(3), SizeUtils.dp(10), SizeUtils.dp(3));
        setGravity(Gravity.CENTER_VERTICAL);

        // 设置背景（圆角8dp，背景色#F5F5F7）
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(SizeUtils.dp(8)); // 圆角8dp
        background.setColor(0xFFF5F5F7); // 背景色#F5F5F7（包含alpha通道）
        setBackground(background);

        // 标签图标，Icon大小26dp
        tagIcon = new ImageView(context);
        tagIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams iconParams = new LayoutParams(
                SizeUtils.dp(26),
                SizeUtils.dp(26));
        // The 6dp gap between icon and text exists only while the icon is visible, since a GONE
        // view takes no space, margins included.
        iconParams.setMargins(0, 0, SizeUtils.dp(6), 0);
        tagIcon.setLayoutParams(iconParams);

        // 标签文字，字号22dp，颜色#010626
        tagText = new TextView(context);
        tagText.setTextColor(0xFF010626); // #010626
        tagText.setMaxLines(1);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22));
        tagText.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tagText.setLayoutParams(textParams);

        addView(tagIcon);
        addView(tagText);

        // 默认隐藏
        setVisibility(GONE);
    }

    /**
     * 绑定标签数据
     * 
     * @param tagImage 标签图标 URL
     * @param tag      标签文字
     */
    public final void bindTag(String tagImage, String tag) {
        // Returning here leaves the earlier text and icon in the child views; the whole view is
        // only hidden.
        if (tag == null || tag.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        tagText.setText(tag);

        // 加载标签图标
        if (tagImage != null && !tagImage.isEmpty()) {
            // Visibility is restored here because an earlier bind without a URL may have hidden
            // the icon.
            tagIcon.setVisibility(VISIBLE);
            Picasso.with(getContext())
                    .load(tagImage)
                    .into(tagIcon);
        } else {
            tagIcon.setVisibility(GONE);
        }
    }

    /**
     * 设置标签信息
     * 
     * @param tagInfo 标签信息 DTO
     */
    public void setTagInfo(UserTagDTO tagInfo) {
        // Null info hides the view directly, the same result bindTag gives for a missing tag text.
        if (tagInfo != null) {
            bindTag(tagInfo.tagImage, tagInfo.tag);
        } else {
            setVisibility(GONE);
        }
    }
}
