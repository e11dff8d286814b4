/*
 * Produces one view per invoke call, chosen by type. Type 0 casts source to NoteDraftListCell and
 * returns that cell's label. Any other type casts source to Context and builds a new red text
 * view. The source must match the type, or invoke throws ClassCastException.
 */
package com.fenrevik.aiyum.page.publish;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

/**
 * 按类型提供视图：
 * - type 0: 草稿单元格的图片数量标签
 * - 其它: "不保存退出" 按钮
 */
public final class ViewSupplier implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final Object source;

    public ViewSupplier(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public Object invoke() {
        switch (type) {
            case 0:
                return NoteDraftListCell.imageCountLabelOf((NoteDraftListCell) source);
            default:
                return createEndButton((Context) source);
        }
    }

    private static TextView createEndButton(Context context) {
        TextView textView = new TextView(context);
        // -1 and -2 give the text view full width and wrapped height inside a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setText("不保存退出");
        textView.setTextColor(Color.RED);
        TextStyleUtil.setTextSizeDp(textView, 30);
        return textView;
    }
}
