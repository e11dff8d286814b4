/*
 * Builds a centered confirm dialog entirely in code: a bold title, a divider, and a row of one or
 * two equal-width text buttons. showConfirm constructs and shows it in one step. The constructor
 * only stores values, and onCreate builds the views from them. Each button's listener calls the
 * matching ButtonCallback method when a callback is set, then dismisses the dialog.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * 自定义确认弹窗
 * 类似 Toast 的使用方式，直接展示一个确认对话框
 */
public final class YumConfirmDialog extends Dialog {

    public static final int DEFAULT_FLAGS = 0;

    public Context context;
    public String title;
    public String firstButtonText;
    public String secondButtonText;
    public int firstButtonColor;
    public int secondButtonColor;
    /**
     * May be null. The button listeners read it at click time, so with no callback the dialog just
     * closes.
     */
    public ButtonCallback callback;

    /**
     * Exactly one method runs per button click, before dismissal. The dialog stays cancelable by
     * the back key, which calls neither method.
     */
    public interface ButtonCallback {
        void onFirstClick();
        void onSecondClick();
    }

    /**
     * Stores values only. Views are created later in onCreate, so changing these fields after
     * show() has no visible effect, except callback, which is read on click.
     */
    public YumConfirmDialog(Context context, String title, String firstButtonText, String secondButtonText,
                         int firstButtonColor, int secondButtonColor, ButtonCallback callback) {
        super(context);
        this.context = context;
        this.title = title;
        this.firstButtonText = firstButtonText;
        this.secondButtonText = secondButtonText;
        this.firstButtonColor = firstButtonColor;
        this.secondButtonColor = secondButtonColor;
        this.callback = callback;
    }


    /**
     * 显示确认弹窗
     * @param context 上下文
     * @param title 标题
     * @param firstButtonText 第一个按钮文字（为空则不显示）
     * @param secondButtonText 第二个按钮文字
     * @param firstButtonColor 第一个按钮文字颜色
     * @param secondButtonColor 第二个按钮文字颜色
     * @param callback 按钮点击回调
     */
    public static void showConfirm(Context context, String title, String firstButtonText,
                                         String secondButtonText,
                                         int firstButtonColor, int secondButtonColor,
                                         ButtonCallback callback) {
        // The dialog is not returned, so the caller cannot dismiss it or read its state later.
        YumConfirmDialog dialog = new YumConfirmDialog(context, title, firstButtonText, secondButtonText,
                firstButtonColor, secondButtonColor, callback);
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置不可点击对话框外部关闭
        setCanceledOnTouchOutside(false);

        // 设置窗口背景透明
        Window window = getWindow();
        // getWindow() can be null; in that case the transparent background, width and gravity are
        // all skipped.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置宽高：宽度屏幕减去60dp（左右各30dp），高度自适应
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int margin = SizeUtils.dp(60); // 左右各 30dp
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // Example: if SizeUtils.dp(60) returns 180 on a display 1080 pixels wide, the window
            // is 900 pixels wide.
            layoutParams.width = screenWidth - margin;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        // 创建弹窗内容容器
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // 设置 container 宽度为 match_parent，水平 margin 为 30dp
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerParams.setMargins(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
        container.setLayoutParams(containerParams);

        // Set background with corner radius
        GradientDrawable bg = new GradientDrawable();
        // The rounded white card comes from this drawable, because the window background itself
        // was made transparent.
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(SizeUtils.dp(12));
        container.setBackground(bg);
        container.setPadding(SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30));

        // 标题
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleView.setLayoutParams(titleParams);


        // Divider
        View divider = new View(getContext());
        // Height 1 is a raw pixel value, while the vertical barrier between the buttons uses
        // SizeUtils.dp(1).
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        dividerParams.setMargins(0, SizeUtils.dp(24), 0, SizeUtils.dp(24));

        divider.setBackgroundColor(Color.parseColor("#D7DAE4"));
        divider.setLayoutParams(dividerParams);

        // 按钮区域（水平排列）
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonLayout.setLayoutParams(buttonParams);

        // 第一个按钮
        if (firstButtonText != null && !firstButtonText.isEmpty()) {
            // Without first button text, neither the first button nor its barrier is added, and
            // the second button alone fills the row.
            TextView firstButton = createButton(firstButtonText, firstButtonColor, new FirstButtonClickListener(this));
            View barrier = new View(context);
            barrier.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
            barrier.setBackgroundColor(Color.parseColor("#D7DAE4"));

            buttonLayout.addView(firstButton);
            buttonLayout.addView(barrier);
        }

        // 第二个按钮
        TextView secondButton = createButton(secondButtonText, secondButtonColor, new SecondButtonClickListener(this));
        // The second button is always added, even when its text is null or empty.
        buttonLayout.addView(secondButton);

        // 组装视图
        container.addView(titleView);
        // Divider and buttons follow the title in this order, top to bottom.
        container.addView(divider);
        container.addView(buttonLayout);

        setContentView(container);
    }

    /**
     * 创建按钮
     */
    public final TextView createButton(String text, int textColor, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);

        // Width 0 with weight 1 makes the buttons split equally the row width left after the
        // fixed-width barrier.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1
        );
        button.setLayoutParams(params);

        // Padding of 20dp by 12dp and a 44dp minimum height set the button size regardless of the
        // label.
        button.setPadding(SizeUtils.dp(20), SizeUtils.dp(12), SizeUtils.dp(20), SizeUtils.dp(12));
        button.setMinHeight(SizeUtils.dp(44));
        // Long labels stay on one line and are cut with an ellipsis at the end instead of
        // wrapping.
        button.setMaxLines(1);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setSingleLine(true);
        button.setOnClickListener(listener);


        return button;
    }

}
