/*
 * Factory task whose kind picks what it builds: 0 returns the result of binding a PoiCardView with
 * a config map, and any other value creates the triangle pointer view for an ActionPanelView.
 * context and config must have the types that kind expects.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.publish.ActionPanelView;

import kotlin.jvm.functions.Function0;

public final class ViewFactoryTask implements Function0 {
    public final Object context;
    public final Object config;
    public final int kind;

    public ViewFactoryTask(Object context, Object config, int kind) {
        this.kind = kind;
        this.context = context;
        this.config = config;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return PoiCardView.bindCard((PoiCardView) context, (Map) config);
            default:
                Context ctx = (Context) context;
                ActionPanelView panel = (ActionPanelView) config;
                int i = ActionPanelView.defaultState;
                View triangle = new View(ctx);
                // The triangle is 40dp wide and as tall as the panel's iconSize, inset 40dp from
                // the start edge; these are FrameLayout params, so they only apply inside a
                // FrameLayout parent.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        SizeUtils.dp(40), panel.iconSize);
                lp.setMarginStart(SizeUtils.dp(40));
                triangle.setLayoutParams(lp);
                triangle.setBackgroundResource(R.drawable.note_edit_dialog_triangle);
                return triangle;
        }
    }
}
