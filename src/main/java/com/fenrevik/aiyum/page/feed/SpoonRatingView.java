/*
 * Draws a rating of zero to three spoons as a horizontal strip in one of two styles. bind stores
 * the rating and label, and setTypeAndConfig stores the style. Each then rebuilds every child with
 * the renderer for the current style, so the last call decides what is shown. The descriptive
 * style shows a not-recommended icon at zero, or spoons in a tinted left block, followed by text.
 * The corner-label style shows a wide leading spoon graphic, then tinted spoons and no text.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * <p>
 * 勺子评分展示组件
 * 支持多种展示样式：
 * - SPOON_AND_DESC：图标+文字描述
 * - CORNER_LABEL_AND_SPOON：角标+勺子
 * </p>
 */
public final class SpoonRatingView extends LinearLayout {

    /**
     * Kept from the constructor and used to create every child view.
     */
    public Context context;
    public DisplayStyle style = DisplayStyle.SPOON_AND_DESC;
    /**
     * bind always resets this to false, so bold text appears only if the field is set true and a
     * render runs afterwards without bind.
     */
    public boolean bold = false;
    /**
     * The spoon size applies only to the descriptive style; the corner-label style uses fixed 16
     * by 28 dp spoons.
     */
    public int spoonWidth = SizeUtils.dp(16);
    public int spoonHeight = SizeUtils.dp(28);
    /**
     * After bind this is between 0 and 3; 0 means not recommended and draws no spoons.
     */
    public int rating = 0;
    /**
     * Used only for ratings above zero. Null or empty falls back to a default text chosen by
     * rating.
     */
    public String label;

    /**
     * 展示样式枚举
     */
    public enum DisplayStyle {
        SPOON_AND_DESC, // 图标+描述（默认）
        CORNER_LABEL_AND_SPOON // 角标+勺子样式
    }

    public SpoonRatingView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each render call replaces this plain background with its own drawable.
        setBackgroundColor(Color.parseColor("#F9F1E2"));
    }

    public final void bind(int rating, String label) {
        // An out-of-range rating returns early and leaves the previous rating, label and views
        // unchanged; bind(4, "x") changes nothing.
        if (rating < 0 || rating > 3)
            return; // 验证范围
        this.rating = rating;
        this.label = label;
        this.bold = false; // 使用常规字体

        switch (style) {
            case SPOON_AND_DESC:
                // 图标+描述样式
                renderSpoonLayout();
                break;
            case CORNER_LABEL_AND_SPOON:
                // 角标样式
                renderCornerLabel();
                break;
        }
    }

    /**
     * 渲染图标+描述样式（不显示角标）
     */
    public final void renderSpoonLayout() {
        // Clearing first stops repeated renders from stacking duplicate children.
        removeAllViews();

        // 根据rating选择背景颜色
        int normalColor = Color.parseColor("#F8F9FA"); // 未评分状态
        int yumColor = Color.parseColor("#F9F1E2"); // 有评分状态（浅米黄）
        int bgColor = (rating == 0 ? normalColor : yumColor);

        // 创建圆角背景
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        // 根据评分添加颜色
        background.setColor(rating > 0 ? Color.parseColor("#FFF7EC") : bgColor);
        background.setCornerRadius(SizeUtils.dp(8));
        setBackground(background);

        // 添加细边框（使用setForeground：边框会覆盖在内容之上）
        android.graphics.drawable.GradientDrawable borderDrawable = new android.graphics.drawable.GradientDrawable();
        borderDrawable.setColor(android.graphics.Color.TRANSPARENT);
        borderDrawable.setCornerRadius(SizeUtils.dp(8));
        // Math.max keeps the stroke at least one pixel even if the dp conversion rounds down to
        // zero.
        borderDrawable.setStroke(Math.max(1, SizeUtils.dp(1)), 0x0F000000);
        setForeground(borderDrawable);

        // 设置本视图宽度随内容变化，高度为36dp
        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, SizeUtils.dp(36)));

        // 如果rating为0，显示不推荐图标
        if (rating == 0) {
            ImageView arrowIcon = new ImageView(context);
            arrowIcon.setImageResource(R.drawable.icon_butuijian);
            arrowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int arrowSize = SizeUtils.dp(26);
            LayoutParams arrowParams = new LayoutParams(arrowSize, arrowSize);
            arrowParams.leftMargin = SizeUtils.dp(10);
            arrowIcon.setLayoutParams(arrowParams);
            addView(arrowIcon);
        } else {
            // 有评分时，将勺子图标放入带背景的LinearLayout中
            LinearLayout iconContainer = new LinearLayout(context);
            iconContainer.setOrientation(HORIZONTAL);
            iconContainer.setGravity(Gravity.CENTER_VERTICAL);

            // 创建左侧圆角背景（左侧两角8dp，右侧两角直角）
            android.graphics.drawable.GradientDrawable containerBg = new android.graphics.drawable.GradientDrawable();
            containerBg.setColor(Color.parseColor("#FEEFDB"));
            float radius = SizeUtils.dp(8);
            containerBg.setCornerRadii(new float[] {
                    radius, radius, // topLeft
                    0, 0, // topRight (0=直角)
                    0, 0, // bottomRight (0=直角)
                    radius, radius // bottomLeft
            });
            iconContainer.setBackground(containerBg);

            // 设置容器背景提供视觉背景，但不为内容添加额外内边距
            LayoutParams containerParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The 6dp right margin separates the tinted spoon block from the description text.
            containerParams.rightMargin = SizeUtils.dp(6);
            addView(iconContainer, containerParams);

            // 将勺子图标加入容器
            for (int i = 0; i < rating; i++) {
                ImageView spoonIcon = new ImageView(context);
                spoonIcon.setImageResource(R.drawable.cellspoon);
                spoonIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // With rating 1 the single spoon takes both the 6dp left margin and the 4dp right
                // margin. With rating 3 the middle spoon has neither.
                LayoutParams iconParams = new LayoutParams(spoonWidth, spoonHeight);
                // 第一个图标左边距6dp
                if (i == 0) {
                    iconParams.leftMargin = SizeUtils.dp(6);
                }
                // 最后一个图标设置右边距4dp，确保不贴边
                if (i == rating - 1) {
                    iconParams.rightMargin = SizeUtils.dp(4);
                }
                iconContainer.addView(spoonIcon, iconParams);
            }
        }

        // 确定描述文本
        String displayText;
        String descTextColor;
        if (rating == 0) {
            displayText = "不值得推荐";
            descTextColor = "#666666"; // 灰色
        } else {
            // 如果外部未提供label，根据rating自动生成默认文案
            if (label != null && !label.isEmpty()) {
                displayText = label;
            } else {
                if (rating == 3) {
                    displayText = "值得专程去吃";
                } else if (rating == 2) {
                    displayText = "值得绕道去吃";
                } else {
                    displayText = "值得顺道去吃";
                }
            }
            descTextColor = "#BF7440"; // 橙色
        }

        // 描述：字号22，字重默认常规
        TextView descView = new TextView(context);
        descView.setText(displayText);
        descView.setTextColor(Color.parseColor(descTextColor));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22));
        // Always false on the bind path, since bind resets it just before rendering.
        if (bold) {
            descView.setTypeface(null, Typeface.BOLD);
        }
        LayoutParams descParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 未评分时描述文本左侧增加8dp边距，有评分时为0
        descParams.leftMargin = rating > 0 ? 0 : SizeUtils.dp(8);
        // 右侧边距统一为10dp
        descParams.rightMargin = SizeUtils.dp(10);
        descView.setLayoutParams(descParams);
        addView(descView);
    }

    /**
     * 渲染角标样式（角标图标+评分勺子）
     */
    public final void renderCornerLabel() {
        // 清空所有子视图
        removeAllViews();

        // 创建角标背景：左侧两角圆角16dp，右侧两角直角
        android.graphics.drawable.GradientDrawable cornerBg = new android.graphics.drawable.GradientDrawable();
        cornerBg.setColor(Color.parseColor("#F9F1E2")); // 奶杯色背景
        cornerBg.setCornerRadius(SizeUtils.dp(16));
        float radius = SizeUtils.dp(16);
        // These per-corner radii replace the uniform radius set just above, so only the left
        // corners end up rounded.
        cornerBg.setCornerRadii(new float[] {
                radius, radius, // topLeft
                0, 0, // topRight (0=直角)
                0, 0, // bottomRight (0=直角)
                radius, radius // bottomLeft
        });
        setBackground(cornerBg);

        // 设置本视图宽度随内容变化，高度为40dp
        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, SizeUtils.dp(40)));

        // 最左放一个cellspoon图标
        ImageView spoonIcon = new ImageView(context);
        spoonIcon.setImageResource(R.drawable.cellspoon);
        // 若不染色，ImageView默认使用图片自身的颜色（无需单独设置 tint）。
        spoonIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 设置 cellspoon 图标为宽83dp，高度填满本视图
        int iconWidth = SizeUtils.dp(83);
        // MATCH_PARENT lets the leading graphic fill the 40dp height set for this view.
        LayoutParams spoonParams = new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
        spoonIcon.setLayoutParams(spoonParams);
        addView(spoonIcon);

        // 第一个评分勺子左侧使用 10 dp 间距，之后的勺子间隔 2 dp
        int internalGap = SizeUtils.dp(10);

        // 放rating个cellspoon，每个16x28，颜色#BF7440
        for (int i = 0; i < rating; i++) {
            // Reusing spoonIcon leaves it pointing at the last view added, which the margin code
            // after the loop relies on.
            spoonIcon = new ImageView(context);
            spoonIcon.setImageResource(R.drawable.cellspoon);
            spoonIcon.setColorFilter(Color.parseColor("#BF7440")); // 颜色#BF7440
            spoonIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams largeSpoonParams = new LayoutParams(
                    SizeUtils.dp(16), SizeUtils.dp(28));
            largeSpoonParams.leftMargin = internalGap;
            spoonIcon.setLayoutParams(largeSpoonParams);
            addView(spoonIcon);
            // Only the first rating spoon gets the 10dp gap; every later spoon gets 2dp.
            internalGap = SizeUtils.dp(2);
        }

        // 最后一个图标右侧留 10 dp 间距
        LayoutParams lastParams = (LayoutParams) spoonIcon.getLayoutParams();
        lastParams.rightMargin = SizeUtils.dp(10);
        spoonIcon.setLayoutParams(lastParams);
    }

    /**
     * 设置展示类型并重新渲染
     * 
     * @param style 展示样式：SPOON_AND_DESC 或 CORNER_LABEL_AND_SPOON
     */
    public void setTypeAndConfig(DisplayStyle style) {
        // 展示样式：SPOON_AND_DESC, CORNER_LABEL_AND_SPOON
        this.style = style;
        // Renders with the last bound rating and label. Before any bind these are 0 and null,
        // which gives the not-recommended look in the descriptive style.
        switch (style) {
            case SPOON_AND_DESC:
                // 图标+描述样式
                renderSpoonLayout();
                break;
            case CORNER_LABEL_AND_SPOON:
                // 角标样式
                renderCornerLabel();
                break;
        }
    }
}
