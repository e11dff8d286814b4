/*
 * Routes a click to one of eleven actions chosen by the kind fixed at construction, each casting
 * target to the type its case needs. Most cases close or step back a screen, or invoke a callback
 * held by the target. Kind 3 opens the map page through a URI carrying reveal-animation
 * coordinates and, when it can, first captures the window with PixelCopy. Kind 6 reports a
 * statistics event and posts a sort-menu task to the list. A kind paired with a target of another
 * type throws ClassCastException on click.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.operation.OneKeyLoginController;
import com.fenrevik.aiyum.page.category.recommender.CategoryRecommenderIntroActivity;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.PixelCopyCallback;
import com.fenrevik.aiyum.page.home.SearchClickListener;
import com.fenrevik.aiyum.page.home.view.HomeTopBarView;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;
import com.fenrevik.aiyum.page.mapv3.component.MapV3PoiListItem;
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView;
import com.fenrevik.aiyum.page.me.CategoryHeaderHolder;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.MePoiAdapter;
import com.fenrevik.aiyum.page.me.PageCallbackForwarder;
import com.fenrevik.aiyum.page.me.SortMenuRunnable;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.PublishTitleBar;
import com.fenrevik.aiyum.page.search.SearchHistoryView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewActionListener implements View.OnClickListener {

    /**
     * 0 to 9 each have a case; any other value is treated as the search-history expand button.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Only case 5 assigns this, and only when the card's context is an Activity.
        Activity activity = null;
        switch (kind) {
            case 0:
                ((LoginActivity.LoginDialogHandler) target).activity.onBackPressed();
                return;
            case 1: {
                WarningDialog dialog = (WarningDialog) target;
                View.OnClickListener listener = dialog.clickListener;
                // The dialog's own listener runs first, and the dialog is dismissed even when it
                // has none; dismissAllowingStateLoss avoids an exception when state is already
                // saved.
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismissAllowingStateLoss();
                return;
            }
            case 2: {
                Activity introActivity = (CategoryRecommenderIntroActivity) target;
                introActivity.finish();
                return;
            }
            case 3: {
                HomeTopBarView.OnTopBarListener listener = ((HomeTopBarView) target).listener;
                // Without a top-bar listener nothing happens; the listener is cast to
                // SearchClickListener, whose fragment handles the map entry.
                if (listener != null) {
                    HomeFeedFragment fragment = ((SearchClickListener) listener).fragment;
                    fragment.onMapEntryClicked();
                    StatisticsReporter.reportEvent(fragment, "b_yum_adyoj03n_mc");
                    if (fragment.getContext() != null) {
                        Uri.Builder builder = new Uri.Builder().scheme("iyum").authority("mapV3");
                        // Pass the clicked view's centre and radius for the reveal animation
                        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            float left = location[0];
                            Uri.Builder builder1 = builder.appendQueryParameter("revealCx",
                                    String.valueOf(view.getWidth() / 2.0F + left));
                            float top = location[1];
                            Uri.Builder builder2 = builder1.appendQueryParameter("revealCy",
                                    String.valueOf(view.getHeight() / 2.0F + top));
                            int width = view.getWidth();
                            builder2.appendQueryParameter("revealR",
                                    String.valueOf((view.getHeight() + width) / 4.0F));
                        }
                        Uri uri = builder.build();
                        Activity hostActivity = fragment.getActivity();
                        // With a host activity, the whole decor view is copied into a bitmap of
                        // its size and PixelCopyCallback takes the result on the main thread;
                        // without one, the URI is opened directly.
                        if (hostActivity != null && view != null) {
                            View decorView = hostActivity.getWindow().getDecorView();
                            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            PixelCopy.request(hostActivity.getWindow(), bitmap,
                                    new PixelCopyCallback(fragment, bitmap, uri, hostActivity),
                                    new Handler(Looper.getMainLooper()));
                        } else {
                            YumPortal.open(fragment.getContext(), uri);
                        }
                    }
                }
                return;
            }
            case 4: {
                MapV3Activity mapActivity = (MapV3Activity) target;
                // Only a switch from another tab collapses the sheet and shows the panel; a click
                // while on HOME changes nothing.
                if (mapActivity.getCurrentTab() != MapV3Activity.Tab.HOME) {
                    mapActivity.setSheetExpanded(false);
                    mapActivity.setCurrentTab(MapV3Activity.Tab.HOME);
                    mapActivity.showPanel(true);
                }
                return;
            }
            case 5: {
                ReviewCardView cardView = (ReviewCardView) target;
                MapV3PoiListItem poiItem = cardView.getItem();
                // A card with no item ignores the click.
                if (poiItem != null) {
                    Context context = cardView.getContext();
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                    if (activity != null) {
                        // The login starts only when the card holds a pending controller.
                        OneKeyLoginController controller = cardView.getPendingOperation();
                        if (controller != null) {
                            controller.startLogin(activity);
                        }
                    }
                }
                return;
            }
            case 6: {
                CategoryHeaderHolder holder = (CategoryHeaderHolder) target;
                MePoiAdapter adapter = holder.getHost();
                if (adapter != null) {
                    StatisticsPage page = adapter.pageInfo;
                    if (page != null) {
                        // The page id depends on whose page it is. The parameter map is sent empty.
                        String cid = adapter.isSelfPage ? "c_yum_uhkqx4zf" : "c_yum_h5gjhrh1";
                        HashMap<String, Object> map = new HashMap<>();
                        StatisticsReporter.submitEvent(page.getPageInfoKey(), cid, "b_yum_hihd3uk4_mc",
                                map, false);
                    }
                }
                MePoiAdapter.PoiItemCallback callback = holder.getListener();
                // Needs both the callback and the adapter; the sort type is read now, so the menu
                // reflects the sort in effect at click time.
                if (callback != null && adapter != null) {
                    int sortType = adapter.sortType;
                    MeFragment fragment = ((PageCallbackForwarder) callback).host.host;
                    // Nothing happens until the fragment has its list.
                    if (fragment.recyclerView != null) {
                        // The menu for the current sort is built after the next layout.
                        fragment.recyclerView.post(new SortMenuRunnable(fragment, sortType));
                    }
                }
                return;
            }
            case 7: {
                Activity pickerActivity = (PhotoPickerActivity) target;
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees the picker as
                // cancelled.
                pickerActivity.setResult(0);
                pickerActivity.finish();
                return;
            }
            case 8: {
                PoiNavigationActivity navigationActivity = (PoiNavigationActivity) target;
                navigationActivity.onBackPressed();
                return;
            }
            case 9: {
                PublishTitleBar titleBar = (PublishTitleBar) target;
                // The log line is written even when no publish callback is set.
                LogHelper.info("NoteTitleView", "user clicked title publish");
                Function0<Unit> onPublishClick = titleBar.onPublishClick;
                if (onPublishClick != null) {
                    onPublishClick.invoke();
                }
                return;
            }
            default: {
                // With no toggle callback the click only returns.
                Function0<Unit> onExpand = ((SearchHistoryView.ExpandButton) target).getOnToggle();
                if (onExpand != null) {
                    onExpand.invoke();
                }
                return;
            }
        }
    }

    /**
     * Target comes first and kind second, the reverse of the field order.
     */
    public ViewActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
