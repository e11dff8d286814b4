/*
 * Handles two clicks from the home feed adapter for its HomeFeedFragment. An album click reports a
 * statistics event. Then, if the fragment still has a context and an activity, it dispatches the
 * album list route through YumPortal, and logs and shows a toast if that throws. A spoon level
 * click turns the level into a filter key and passes it to the adapter's filter section holder, as
 * if that tab had been clicked.
 */
package com.fenrevik.aiyum.page.home;

import android.content.Context;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;
import com.fenrevik.aiyum.page.home.filter.FilterType;

import java.util.HashMap;
import java.util.Objects;

public final class HomeAdapterListener implements HomeFeedAdapter.HomeCallback {
    public final HomeFeedFragment fragment; public HomeAdapterListener(HomeFeedFragment homeFeedFragment) { this.fragment = homeFeedFragment; }
    @Override public final void onAlbumClick() {
        HomeFeedFragment homeFeedFragment = this.fragment;
        Objects.requireNonNull(homeFeedFragment);
        // The event is reported before the attachment check, so it is sent even when navigation is
        // then skipped.
        StatisticsReporter.reportPageEvent(homeFeedFragment, "b_yum_9dj5ykya_mc", new HashMap<>(), true);
        if (homeFeedFragment.getContext() != null && homeFeedFragment.getActivity() != null) {
            try {
                PortalLink portalLink = new PortalLink(PortalLink.Route.ALBUM_LIST);
                Context context = homeFeedFragment.getContext();
                YumPortal portal = YumPortal.instance;
                YumPortal.dispatch(context, portalLink.toUri());
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder("Failed to open album list page: ");
                builder.append(e.getMessage());
                LogHelper.log("HomeFragment", builder.toString());
                Toast.makeText(homeFeedFragment.getContext(), "打开专辑列表页面失败", 0).show();
            }
        }
    }

    @Override public final void onSpoonLevelClick(int i8) {
        // Spoon level filter keys are "100_" followed by the level, so level 3 gives "100_3".
        String keyBySpoonLevel = "100_" + i8;
        LogHelper.log("HomeFragment", "Spoon level clicked: " + i8 + ", preselectedFilterKey: " + keyBySpoonLevel);
        HomeFeedAdapter homeFeedAdapter = this.fragment.adapter;
        // If the adapter or its section holder does not exist yet, the click is dropped silently.
        if (homeFeedAdapter != null) {
            FilterViewHolder filterViewHolder = homeFeedAdapter.sectionHolder;
            if (filterViewHolder != null) {
                filterViewHolder.onFilterTabClicked(FilterType.OTHER, keyBySpoonLevel);
            }
        }
    }
}
