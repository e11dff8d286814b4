/*
 * Runnable that chooses one of three actions by its tag and casts the target to the type that
 * action needs.
 */
package com.meituan.android.base.share;

import android.app.Activity;
import android.widget.LinearLayout;

import com.sankuai.android.share.common.util.ShareInitRegistry;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.page.finduser.RankUserCardView;

import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int tag;

    @Override
    public final void run() {
        // Tag 0 unregisters an Activity, tag 1 scrolls a FilterPopup, and any other tag adjusts a
        // RankUserCardView; a target of the wrong type throws ClassCastException.
        switch (this.tag) {
            case 0:
                ShareInitRegistry.unregister((Activity) this.target);
                return;
            case 1:
                ((FilterPopup) this.target).scrollToSection();
                return;
            default:
                RankUserCardView cardView = (RankUserCardView) this.target;
                // Only when both views are VISIBLE (0), the right margin becomes the larger of the
                // fixed width and the description width plus spacing, e.g. fixed 40, description
                // 50 and spacing 10 give 60.
                if ((cardView.avatarView.getVisibility() == 0) && cardView.descContainer.getVisibility() == 0) {
                    LinearLayout nameContainer = cardView.infoContainer;
                    Objects.requireNonNull(RankUserCardView.LayoutDimens.Companion);
                    cardView.setRightMargin(nameContainer, Math.max(RankUserCardView.LayoutDimens.rightMarginWidth, cardView.descContainer.getWidth() + RankUserCardView.LayoutDimens.spacing10));
                    return;
                }
                return;
        }
    }

    public DispatchRunnable(Object obj, int i) {
        this.tag = i;
        this.target = obj;
    }
}
