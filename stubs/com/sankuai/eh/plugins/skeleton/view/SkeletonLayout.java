/** Stand-in for the maker's web-container skeleton plugin: a layout that shows a grey placeholder view until the page is drawn. */
package com.sankuai.eh.plugins.skeleton.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class SkeletonLayout extends FrameLayout {
    /** The placeholder view added over the content. */
    public final View skeletonView;

    public SkeletonLayout(Context context) {
        super(context);
        skeletonView = new View(context);
    }

    /** Gives the placeholder its grey fill and shows it. */
    public void initSkeleton() {
        skeletonView.setBackgroundColor(Color.LTGRAY);
        skeletonView.setVisibility(View.VISIBLE);
    }
}
