/*
 * Builds a rating card in code, with no XML layout. The card shows the selected place's name and a
 * combined category, address and distance line, with an EasyCommentView below them and a close
 * button at the top right. onCreateView builds the view tree, then onViewCreated fills it from the
 * hosting NotePublishActivity and restores any selected count. When the comment view reports a new
 * count, onSelectedCountChanged stores it in the fragment, copies it to the activity reached
 * through selectedCountListener and asks that activity to refresh its publish state. The count is
 * thus kept in two places, selectedCount here and NotePublishActivity.selectedCount, and both are
 * written on each change.
 */
package com.fenrevik.aiyum.page.publish;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.fragment.face.ClickActionListener;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.PageTracker;
import com.fenrevik.aiyum.foundation.statistics.StatisticsTracked;
import com.fenrevik.aiyum.foundation.ui.TextSizeUtils;
import com.fenrevik.aiyum.page.poi.easycomment.EasyCommentView;

public class NotePublishRatingFragment extends Fragment implements EasyCommentView.EasyCommentDelegate, StatisticsTracked {

    public static final int DEFAULT_SELECTED_COUNT = 0;

    public FrameLayout rootLayout;
    public FrameLayout contentLayout;
    public LinearLayout infoLayout;
    public TextView nameView;
    public TextView addressView;
    public View separatorView;
    public EasyCommentView easyCommentView;
    public ImageView closeButton;
    public SelectedCountListener selectedCountListener;

    /**
     * Null means no count has been chosen or restored yet; onViewCreated only pushes a count into
     * easyCommentView when this or the activity's copy is non-null.
     */
    @Nullable
    public Integer selectedCount = null;

    /**
     * Declares no methods; onSelectedCountChanged uses the instance only by casting it to c_2 and
     * reading its b field.
     */
    public interface SelectedCountListener {
    }

    /**
     * Runs as the EasyCommentView delegate callback. The count is stored before anything else so a
     * later onViewCreated can reapply it. With no listener set, only the page-level click is
     * logged. With a listener, the activity also gets the count and recomputes its publish state,
     * and a second click is logged against the activity.
     */
    @Override
    public final void onSelectedCountChanged(int count) {
        selectedCount = count;
        // The listener must be a c_2 whose b field holds a NotePublishActivity, or the casts below
        // throw ClassCastException.
        if (selectedCountListener != null) {
            // The listener instance carries the hosting activity
            NotePublishActivity activity = (NotePublishActivity) ((com.meituan.passport.onekeylogin.service.c_2) selectedCountListener).b;
            activity.selectedCount = count;
            activity.updatePublishState();
            PageTracker.logClickForPage(activity, "b_yum_pixtufo8_mc", null, false);
        }
        PageTracker.logClick(getPageCid(), "b_yum_pixtufo8_mc");
    }

    @Override
    public final void onStatisticsPause() {

    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root fills its parent and stays transparent, so only the centred card is drawn over
        // what lies behind it.
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        contentLayout = new FrameLayout(getContext());
        contentLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        contentLayout.setClipToPadding(false);
        // The card spans the width less 30 units on each side and is centred vertically; its
        // height comes from its children.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayoutParams.leftMargin = SizeUtils.toPx(30);
        contentLayoutParams.rightMargin = SizeUtils.toPx(30);
        contentLayout.setLayoutParams(contentLayoutParams);
        rootLayout.addView(contentLayout);

        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoLayout.setPadding(0, 0, 0, SizeUtils.toPx(0));
        contentLayout.addView(infoLayout);

        // This layer forms the card's background: an image at the top and a white area below it.
        // The 56-unit corner radius, together with clipToOutline, rounds both children.
        LinearLayout quadLayout = new LinearLayout(getContext());
        quadLayout.setOrientation(LinearLayout.VERTICAL);
        quadLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        android.graphics.drawable.GradientDrawable round = new android.graphics.drawable.GradientDrawable();
        round.setCornerRadius(SizeUtils.toPx(56));
        round.setColor(android.graphics.Color.TRANSPARENT);
        quadLayout.setBackground(round);
        quadLayout.setClipChildren(true);
        quadLayout.setClipToOutline(true);
        quadLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 puts the background behind infoLayout and the close button, which were or will
        // be added after it.
        contentLayout.addView(quadLayout, 0);

        ImageView photoX = new ImageView(getContext());
        photoX.setImageResource(R.drawable.poixiebian);
        LinearLayout.LayoutParams photoXParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Negative side margins of 5 units let the image run slightly past the rounded layer's
        // left and right edges.
        photoXParams.leftMargin = SizeUtils.toPx(-5);
        photoXParams.rightMargin = SizeUtils.toPx(-5);
        photoX.setLayoutParams(photoXParams);
        photoX.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        quadLayout.addView(photoX);

        photoX.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(photoX));

        View placeholderView = new LinearLayout(getContext());
        placeholderView.setBackgroundColor(android.graphics.Color.WHITE);
        // A height of 0 with weight 1 makes this white view take all the height left under the
        // image, so the white body reaches the card's bottom however tall infoLayout grows.
        placeholderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        quadLayout.addView(placeholderView);

        nameView = new TextView(getContext());
        // Placeholder text, replaced in onViewCreated when the activity has a selectedPoiInfo.
        nameView.setText("餐厅名称");
        TextSizeUtils.setTextSize(nameView, 40);
        nameView.setTextColor(getResources().getColor(R.color.primary_text));
        nameView.setTypeface(null, Typeface.BOLD);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setMaxLines(1);
        nameView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The name and address lines share these margins so both start and end at the same x. Text
        // past the right margin is cut to one line with an ellipsis.
        int nameViewRightMargin = SizeUtils.toPx(168);
        int nameViewLeftMargin = SizeUtils.toPx(30);
        LinearLayout.LayoutParams nameViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameViewParams.topMargin = SizeUtils.toPx(74);
        nameViewParams.leftMargin = nameViewLeftMargin;
        nameViewParams.rightMargin = nameViewRightMargin;
        nameView.setLayoutParams(nameViewParams);

        addressView = new TextView(getContext());
        addressView.setText("分类 | 地址 | 距离");
        TextSizeUtils.setTextSize(addressView, 26);
        addressView.setTextColor(getResources().getColor(R.color.primary_text));
        addressView.setGravity(Gravity.CENTER_VERTICAL);
        addressView.setMaxLines(1);
        addressView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The address line has a fixed height of 38 units instead of wrapping its text.
        LinearLayout.LayoutParams addressViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(38));
        addressViewParams.topMargin = SizeUtils.toPx(8);
        addressViewParams.leftMargin = nameViewLeftMargin;
        addressViewParams.rightMargin = nameViewRightMargin;
        addressView.setLayoutParams(addressViewParams);

        infoLayout.addView(nameView);
        infoLayout.addView(addressView);

        separatorView = new View(getContext());
        separatorView.setBackgroundResource(R.drawable.separator_line);
        // The height is 1 raw pixel, not passed through toPx, so the line stays one pixel thick at
        // any density.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        separatorParams.topMargin = SizeUtils.toPx(30);
        separatorParams.leftMargin = SizeUtils.toPx(30);
        separatorParams.rightMargin = SizeUtils.toPx(30);
        separatorView.setLayoutParams(separatorParams);
        infoLayout.addView(separatorView);

        easyCommentView = new EasyCommentView(getContext());
        // The scene and delegate are set again in onViewCreated; the delegate is what routes count
        // changes to onSelectedCountChanged.
        easyCommentView.setScene(EasyCommentView.EasyCommentScene.ADD_NOTE);
        easyCommentView.setDelegate(this);
        LinearLayout.LayoutParams easyCommentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        easyCommentViewParams.topMargin = SizeUtils.toPx(8);
        easyCommentViewParams.leftMargin = SizeUtils.toPx(12);
        easyCommentViewParams.rightMargin = SizeUtils.toPx(12);
        easyCommentViewParams.bottomMargin = SizeUtils.toPx(12);
        easyCommentView.setLayoutParams(easyCommentViewParams);
        infoLayout.addView(easyCommentView);

        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.close);
        closeButton.setContentDescription("关闭");
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(SizeUtils.toPx(56), SizeUtils.toPx(56));
        // Added last to contentLayout, so it draws above the card at its top-right corner.
        closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setOnClickListener(new ClickActionListener(this, 21));
        contentLayout.addView(closeButton);

        return rootLayout;

    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置数据等
        if (getActivity() instanceof NotePublishActivity) {
            NotePublishActivity activity = (NotePublishActivity) getActivity();
            NotePublishActivity.SelectedPoiInfo poiInfo = activity.selectedPoiInfo;
            if (poiInfo != null) {
                nameView.setText(poiInfo.name);
                // Empty or null address and distance parts are skipped along with their separator.
                // For example, category "Cafe", address "" and distance "1.2km" give "Cafe |
                // 1.2km".
                String combinedInfo = poiInfo.category;
                if (poiInfo.address != null && !poiInfo.address.isEmpty()) {
                    combinedInfo += " | " + poiInfo.address;
                }
                if (poiInfo.distance != null && !poiInfo.distance.isEmpty()) {
                    combinedInfo += " | " + poiInfo.distance;
                }
                addressView.setText(combinedInfo);
            }
            // The activity's stored count wins over the fragment's field, so a recreated view
            // shows the count the activity last received.
            if (activity.selectedCount != null) {
                selectedCount = activity.selectedCount;
                easyCommentView.setSelectedCount(selectedCount);
            }
        }

        easyCommentView.setScene(EasyCommentView.EasyCommentScene.ADD_NOTE);
        easyCommentView.setDelegate(this);

        // Under a host that is not NotePublishActivity, this is the only step that reapplies a
        // count kept from an earlier onSelectedCountChanged.
        if (selectedCount != null) {
            easyCommentView.setSelectedCount(selectedCount);
        }

        // One view event is logged each time the view is created, under this fragment's page cid.
        PageTracker.logView(getPageCid(), "b_yum_jl1lcr5k_mv", null);
    }

}
