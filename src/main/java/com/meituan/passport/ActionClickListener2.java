/*
 * Routes a click to one of six handlers, chosen by the integer action given at construction, so
 * one listener class can serve several unrelated views. The target and data fields are plain
 * Objects that each branch casts to the types it expects, so the caller must pass objects matching
 * the action. Branches cover a login jump, a filter section pick, a dialog menu item, a review
 * card's link to a place's feed history, a message tab toggle that refreshes the message list, and
 * a share action for a place page.
 */
package com.meituan.passport;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.login.fragment.LoginFragmentBinder;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.app.AppCallback;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.app.HeaderHideRunnable;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.share.ShareManager;
import com.fenrevik.aiyum.feature.share.ShareParams;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.ActionItem;
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingShareCallback;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.home.adapter.FoodCategoryCallback;
import com.fenrevik.aiyum.page.message.MessageListActivity;
import com.fenrevik.aiyum.page.message.MessageTabsBar;
import com.fenrevik.aiyum.page.poi.PoiActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Holds no state beyond its three final fields, which are set once in the constructor and only
 * read in onClick.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch: 0 to 4 each have a case, and any other value falls through to the
     * place-sharing default.
     */
    public final int action;
    /**
     * The second constructor argument; its type depends on the action, for example a
     * LoginEventSink for 0 or a Context for the default branch.
     */
    public final Object data;
    /**
     * The first constructor argument; the object the branch acts on, such as the activity,
     * adapter, dialog or view.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Every branch returns on its own, so the switch is the method's only work.
        switch (this.action) {
            // Login: hands the event sink's type to the login activity's jumpToLogin.
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                LoginEventSink loginEventSink = (LoginEventSink) this.data;
                Objects.requireNonNull(loginActivity);
                loginActivity.jumpToLogin(loginEventSink.type);
                return;
            // Filter section pick: records the tapped section, then chooses an item key by how
            // many items the section has.
            case 1:
                FilterPopup.SecondarySectionAdapter secondarySectionAdapter = (FilterPopup.SecondarySectionAdapter) this.target;
                FilterSectionDTO filterSectionDTO = (FilterSectionDTO) this.data;
                FilterPopup filterPopup = secondarySectionAdapter.popup;
                filterPopup.selectedSectionId = filterSectionDTO.sectionId;
                List<FilterItemDTO> list = filterSectionDTO.items;
                // Null and empty item lists both clear the item key, so no item is chosen.
                if (list == null) {
                    filterPopup.selectedItemKey = "";
                } else if (list.isEmpty()) {
                    secondarySectionAdapter.popup.selectedItemKey = "";
                } else if (filterSectionDTO.items.size() == 1) {
                    secondarySectionAdapter.popup.selectedItemKey = filterSectionDTO.items.get(0).filterKey;
                    // The listener is cast to FoodCategoryCallback, so whatever is stored here
                    // must implement that type.
                    AppCallback appCallback = secondarySectionAdapter.popup.listAdapterRef;
                    if (appCallback != null) {
                        ((FoodCategoryCallback) appCallback).onCategorySelected(secondarySectionAdapter.popup.selectedItemKey, filterSectionDTO.sectionName);
                    }
                    new Handler().postDelayed(new HeaderHideRunnable(secondarySectionAdapter), 100L);
                }
                // Both adapters are refreshed on every path so the highlighted section and the
                // item list match the new selection.
                secondarySectionAdapter.notifyDataSetChanged();
                RecyclerView.Adapter adapter = secondarySectionAdapter.popup.secondaryItemAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Menu item: the dialog is dismissed before the item's action runs, and an item with
            // no action only closes the dialog.
            case 2:
                ActionItem actionItem = (ActionItem) this.data;
                ((Dialog) this.target).dismiss();
                Runnable runnable = actionItem.action;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 3:
                FeedReviewCardView.OnItemClickListener onItemClickListener = (FeedReviewCardView.OnItemClickListener) this.data;
                FeedReviewCardView reviewCardView = (FeedReviewCardView) this.target;
                Objects.requireNonNull(reviewCardView);
                // Without a listener the tap does nothing.
                if (onItemClickListener != null) {
                    FeedInfoDTO feedInfoDTO = reviewCardView.feedInfo;
                    FeedContext feedContext = ((FeedActionHandler) onItemClickListener).host;
                    Objects.requireNonNull(feedContext);
                    Uri build = new Uri.Builder().scheme("iyum").authority("poiFeedHistory").appendQueryParameter("poiId", feedInfoDTO.poiInfo.poiId).appendQueryParameter("userId", feedInfoDTO.userInfo.yumUserId).build();
                    YumPortal.dispatch(feedContext.context, build);
                    return;
                }
                return;
            // Message tab toggle: works out the new selection, redraws every tab, then pushes the
            // selection to the message list.
            case 4:
                MessageTabsBar messageTabsBar = (MessageTabsBar) this.target;
                MessageTabsBar.TabItemView tabItemView = (MessageTabsBar.TabItemView) this.data;
                Objects.requireNonNull(messageTabsBar);
                String str = tabItemView.tabData.tabId;
                // Read before the set is cleared, since clearing would erase whether this tab was
                // the selected one.
                boolean contains = messageTabsBar.selectedTabIds.contains(str);
                // Tapping the selected tab clears the selection; tapping another tab selects only that one.
                messageTabsBar.selectedTabIds.clear();
                if (!contains) {
                    messageTabsBar.selectedTabIds.add(str);
                    // Selecting a tab resets its unread count to 0; deselecting leaves the count
                    // as it was.
                    tabItemView.unreadCount = 0;
                }
                // Non-tab children of the container are skipped; each tab is redrawn as selected
                // only if its id is in the set.
                for (int i4 = 0; i4 < messageTabsBar.tabsContainer.getChildCount(); i4++) {
                    View childAt = messageTabsBar.tabsContainer.getChildAt(i4);
                    if (childAt instanceof MessageTabsBar.TabItemView) {
                        MessageTabsBar.TabItemView tabItemView2 = (MessageTabsBar.TabItemView) childAt;
                        tabItemView2.updateState(messageTabsBar.selectedTabIds.contains(tabItemView2.tabData.tabId));
                    }
                }
                MessageTabsBar.OnTabsChangedListener onTabsChangedListener = messageTabsBar.tabsChangedListener;
                if (onTabsChangedListener != null) {
                    // Copies the set so the activity holds its own snapshot rather than the bar's
                    // live collection.
                    LinkedHashSet linkedHashSet = new LinkedHashSet<>(messageTabsBar.selectedTabIds);
                    // Assumes the listener is a LoginFragmentBinder whose target is the
                    // MessageListActivity.
                    MessageListActivity messageListActivity = (MessageListActivity) ((LoginFragmentBinder) onTabsChangedListener).target;
                    messageListActivity.selectedTabIds.clear();
                    messageListActivity.selectedTabIds.addAll(linkedHashSet);
                    RecyclerView recyclerView = messageListActivity.recyclerView;
                    if (recyclerView != null) {
                        // Jumps back to the top because the list is about to be refilled for a
                        // different filter.
                        recyclerView.scrollToPosition(0);
                    }
                    // No selected tab sends "-1"; otherwise the ids are joined with commas, so a
                    // selected tab "7" gives tabId "7". Since a click leaves at most one tab
                    // selected, the join holds a single id here.
                    if (messageListActivity.selectedTabIds.isEmpty()) {
                        messageListActivity.pagingState.baseParams.put("tabId", "-1");
                    } else {
                        messageListActivity.pagingState.baseParams.put("tabId", TextUtils.join(",", messageListActivity.selectedTabIds));
                    }
                    // Reloads the list with the new tabId in its paging parameters.
                    messageListActivity.refreshList();
                    return;
                }
                return;
            default:
                // Place sharing, used for every action outside 0 to 4; the data object must be a
                // Context, used only for the not-loaded toast.
                PoiActivity poiActivity = (PoiActivity) this.target;
                Context context = (Context) this.data;
                PoiCombinedInfoDTO poiCombinedInfoDTO = poiActivity.poiInfo;
                // Until the place info has loaded, the tap only shows a toast.
                if (poiCombinedInfoDTO != null) {
                    kotlin.Pair[] pairs = new kotlin.Pair[1];
                    String str2 = poiCombinedInfoDTO.poiId;
                    // A missing place id is reported as an empty string so the statistics map
                    // never holds null.
                    if (str2 == null) {
                        str2 = "";
                    }
                    pairs[0] = new kotlin.Pair<>("poi_id", str2);
                    StatisticsReporter.reportPageEvent(poiActivity, "b_yum_tqnkztje_mc", kotlin.collections.MapsKt.mutableMapOf(pairs), false);
                    // The share step rereads poiInfo and proceeds only if it is still set.
                    PoiCombinedInfoDTO poiCombinedInfoDTO2 = poiActivity.poiInfo;
                    if (poiCombinedInfoDTO2 != null) {
                        String userId = AccountManager.INSTANCE.getUserId();
                        // A null or empty user id counts as logged out and stops the share with a
                        // toast, after the statistics event has already been sent.
                        boolean notLoggedIn = userId == null || userId.length() == 0;
                        if (notLoggedIn) {
                            Toast.makeText(poiActivity, "请先登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Share type 1 carries the user id as title and the place id as content,
                        // along with the full place object.
                        ShareParams shareParams = new ShareParams();
                        shareParams.type = 1;
                        shareParams.title = userId;
                        shareParams.content = poiCombinedInfoDTO2.poiId;
                        shareParams.poi = poiCombinedInfoDTO2;
                        ShareManager.getInstance().shareContentWithListener(poiActivity, shareParams, CategoryRankingShareCallback.poiInstance);
                        return;
                    }
                    return;
                }
                // Reached only when poiInfo is null.
                Toast.makeText(context, "POI数据未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * Note the order: the first argument becomes target and the second becomes data.
     */
    public ActionClickListener2(Object obj, Object obj2, int i) {
        this.action = i;
        this.target = obj;
        this.data = obj2;
    }
}
