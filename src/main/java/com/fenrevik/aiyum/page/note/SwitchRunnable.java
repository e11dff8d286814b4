/*
 * Kotlin no-argument function that runs one of five unrelated actions, chosen by id, on a target
 * object cast to the type that action needs. Id 0 opens a POI's feed history for the note's
 * author. Id 1 closes an activity. Ids 2 and 3 build remove-icon views and return them instead of
 * Unit. Any other id reloads search results. Callers using ids 2 or 3 must treat the result as a
 * View.
 */
package com.fenrevik.aiyum.page.note;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.data.PoiSummaryDTO;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity;
import com.fenrevik.aiyum.page.publish.DishSuggestBar;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.search.SearchResultAllFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchRunnable implements Function0 {
    /**
     * Chooses the branch; target must match that branch's cast, or invoke throws
     * ClassCastException.
     */
    public final int id;
    public final Object target;

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                NoteDetailFragment fragment = (NoteDetailFragment) this.target;
                NoteInfoDTO noteInfo = fragment.noteInfo;
                // The note info, its POI, the POI id, the author and the author's id must all be
                // non-null. If any is missing the call returns without navigating.
                if (noteInfo == null) {
                    return Unit.INSTANCE;
                }
                PoiSummaryDTO poiInfo = noteInfo.poiInfo;
                if (poiInfo != null) {
                    String poiId = poiInfo.poiId;
                    if (poiId != null) {
                        AuthorInfoDTO userInfo = noteInfo.userInfo;
                        if (userInfo != null) {
                            String userId = userInfo.yumUserId;
                            if (userId != null) {
                                Uri uri = new Uri.Builder().scheme("iyum").authority("poiFeedHistory")
                                        .appendQueryParameter("poiId", poiId)
                                        .appendQueryParameter("userId", userId).build();
                                YumPortal.dispatch(fragment.requireContext(), uri);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The target must be a PersonalRankingActivity, although only finish is called on
                // it.
                Activity activity = (PersonalRankingActivity) this.target;
                activity.finish();
                return Unit.INSTANCE;
            }
            case 2: {
                Fragment fragment = (NoteEditFragment) this.target;
                // The returned view has no layout params; whoever adds it to a parent decides its
                // size.
                ImageView it = new ImageView(fragment.requireContext());
                it.setImageResource(R.drawable.recording_remove);
                it.setAlpha(0.2F);
                it.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Click handling is given to a listener built from the fragment and the value 8.
                it.setOnClickListener(new com.meituan.android.yoda.fragment.face.ActionViewClickListener(fragment, 8));
                return it;
            }
            case 3: {
                View bar = (DishSuggestBar) this.target;
                // Unlike case 2, the icon is wrapped in a FrameLayout, is more opaque (0.8 against
                // 0.2) and gets fixed layout params.
                ViewGroup container = new FrameLayout(bar.getContext());
                ImageView ivRemove = new ImageView(bar.getContext());
                ivRemove.setImageResource(R.drawable.recording_remove);
                ivRemove.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivRemove.setAlpha(0.8F);
                container.addView(ivRemove);
                // The icon is a SizeUtils.dp(30) square at the container's start edge, centred
                // vertically.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30));
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                ivRemove.setLayoutParams(layoutParams);
                return container;
            }
            default: {
                // Any id from 4 up lands here, so target must be a SearchResultAllFragment.
                SearchResultAllFragment fragment = (SearchResultAllFragment) this.target;
                fragment.loadData(false);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * The target comes first and the id second, the reverse of the field order.
     */
    public SwitchRunnable(Object target, int id) {
        this.id = id;
        this.target = target;
    }
}
