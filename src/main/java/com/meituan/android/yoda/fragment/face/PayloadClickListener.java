/*
 * Handles a click by running one of four unrelated actions picked by mode, casting the untyped
 * target and payload as that mode needs. Mode 0 records the face-verify launch status, closes the
 * status dialog and resumes detection. Mode 1 applies a filter group selection in a filter popup.
 * Mode 2 forwards an album place removal click to the card's delegate. Any other mode reports a
 * feed click and opens the place page.
 */
package com.meituan.android.yoda.fragment.face;

import android.os.Handler;
import android.view.View;

import com.meituan.android.yoda.retrofit.Error;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.app.RefreshRunnable;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.album.component.AlbumCardView;
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feed.FeedSourceType;
import com.fenrevik.aiyum.page.poi.PageName;

import java.util.HashMap;

public final class PayloadClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object payload;

    public PayloadClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 expects a FaceVerifyCallback and an Error. Mode 1 expects a
        // FilterPopup.GroupAdapter and a FilterItemDTO, and mode 2 an AlbumCardView and an
        // AlbumPoiModel. Any other value expects a FeedReviewCardView and its click callback.
        switch (mode) {
            case 0: {
                FaceVerifyFragment.FaceVerifyCallback callback = (FaceVerifyFragment.FaceVerifyCallback) target;
                Error error = (Error) payload;
                if (callback.outer.host != null) {
                    // The status code is 704 when the host consumed the error and 703 otherwise,
                    // and it is reported either way. Without a host, the dialog still closes and
                    // detection still resumes.
                    if (callback.outer.host.consumeError(error)) {
                        callback.outer.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
                    } else {
                        callback.outer.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                    }
                    callback.outer.host.reportLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                }
                // dialogDismissing is true only while dismiss() runs, so anything that call
                // triggers sees it as true. It is false again before detection resumes.
                callback.outer.dialogDismissing = true;
                callback.outer.statusDialog.dismiss();
                callback.outer.dialogDismissing = false;
                FaceVerifyFragment.resumeDetection(callback.outer);
                break;
            }
            case 1: {
                FilterPopup.GroupAdapter adapter = (FilterPopup.GroupAdapter) target;
                FilterItemDTO item = (FilterItemDTO) payload;
                VibrationHelper.vibrate(2);
                // A null key or name becomes an empty string, so the popup never stores null for
                // the selected group.
                adapter.popup.selectedGroupKey = item.filterKey != null ? item.filterKey : "";
                adapter.popup.selectedGroupName = item.filterName != null ? item.filterName : "";
                
                // The group has a deeper level if any child has a non-empty key. Null children,
                // null keys and empty keys don't count, and a null child list means there is no
                // deeper level.
                boolean hasThirdLevel = false;
                if (item.items != null) {
                    for (FilterItemDTO subItem : item.items) {
                        if (subItem != null && subItem.filterKey != null && !subItem.filterKey.isEmpty()) {
                            hasThirdLevel = true;
                            break;
                        }
                    }
                }

                // With no deeper level, the group itself becomes the final filter. It is marked
                // selected, both lists and the index bar are redrawn, and the result is sent as
                // "districtFilter" with the group key and name.
                if (!hasThirdLevel) {
                    adapter.popup.selectedFilterKey = adapter.popup.selectedGroupKey;
                    adapter.popup.districtSelected = Boolean.TRUE;
                    adapter.notifyDataSetChanged();
                    if (adapter.popup.itemAdapter != null) adapter.popup.itemAdapter.notifyDataSetChanged();
                    adapter.popup.renderIndexBar();
                    if (adapter.popup.resultCallback != null) {
                        adapter.popup.resultCallback.onResult("districtFilter", adapter.popup.selectedFilterKey, adapter.popup.selectedGroupName);
                    }
                    // A Handler built with no argument uses the calling thread's Looper. Click
                    // callbacks run on the main thread, so the refresh runs there after at least
                    // 100 ms.
                    new Handler().postDelayed(new RefreshRunnable(adapter), 100L);
                } else {
                    // With a deeper level, no result is sent. The lists redraw and the popup
                    // schedules a scroll, which leaves the final choice to a later click.
                    adapter.notifyDataSetChanged();
                    if (adapter.popup.itemAdapter != null) adapter.popup.itemAdapter.notifyDataSetChanged();
                    adapter.popup.renderIndexBar();
                    FilterPopup.scheduleScroll(adapter.popup);
                }
                break;
            }
            case 2: {
                AlbumCardView cardView = (AlbumCardView) target;
                AlbumPoiModel item = (AlbumPoiModel) payload;
                com.fenrevik.aiyum.page.album.component.AlbumItemListener delegate = cardView.getDelegate();
                // Without a delegate, the removal click is ignored.
                if (delegate != null) delegate.onPoiRemoveClicked(cardView, item);
                break;
            }
            default: {
                FeedReviewCardView feedView = (FeedReviewCardView) target;
                FeedReviewCardView.OnItemClickListener callback = (FeedReviewCardView.OnItemClickListener) payload;
                // A null callback ends the click with no event and no navigation.
                if (callback == null) {
                    break;
                }
                FeedInfoDTO feedInfo = feedView.feedInfo;
                // The callback is cast to FeedActionHandler to reach its host; any other
                // implementation of the listener throws ClassCastException here.
                FeedActionHandler actionHandler = (FeedActionHandler) callback;
                FeedContext host = actionHandler.host;
                // A feed with no id stops before any event is sent. A feed with an id but no place
                // id reports the click event but does not navigate.
                if (feedInfo == null || feedInfo.feedId == null) {
                    return;
                }
                StatisticsPage page = host.getStatisticsPage();
                if (page != null) {
                    HashMap<String, Object> value = new HashMap<>();
                    value.put("content_id", feedInfo.feedId);
                    StatisticsReporter.reportPageEvent(page, "b_yum_8c2sjv3h_mc", value, false);
                }
                if (feedInfo.poiInfo == null || feedInfo.poiInfo.poiId == null) {
                    return;
                }
                String poiId = feedInfo.poiInfo.poiId;

                FeedSourceType type = host.pageType;

                PageName pageName;
                // The page name depends on the feed source. OWNER gives "selfFeed", GUEST builds a
                // name from "guestFeed" and the host tag, and any other source builds one from
                // "feed" and the feed id.
                if (type == FeedSourceType.OWNER) {
                    pageName = new PageName("selfFeed");
                } else if (type == FeedSourceType.GUEST) {
                    pageName = new PageName(PageName.buildName("guestFeed", host.tag));
                } else {
                    pageName = new PageName(PageName.buildName("feed", feedInfo.feedId));
                }

                PortalLink link = PortalLinks.poi(poiId, pageName);
                YumPortal.dispatch(host.context, link.toUri());
                break;
            }
        }
    }
}
