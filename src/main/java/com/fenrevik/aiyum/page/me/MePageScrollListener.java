/*
 * Scroll listener that drives the "me" page header from the list's vertical scroll offset and
 * requests more items near the end. It talks to the host MeFragment through fields it reads and
 * writes there, such as isFloatingHidden and lastLoadTime. A change of scroll state only toggles
 * the floating button. Each scroll step moves the background image's parent and crossfades the
 * header icon pairs. When the fragment is not compact, it also fades the host MePageActivity or
 * GuestPageActivity chrome. On downward scrolls that reach the last item, it asks the selected tab
 * to load more, at most once per 100 ms.
 */
package com.fenrevik.aiyum.page.me;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;
import com.fenrevik.aiyum.page.personpage.MePageActivity;

import java.util.Objects;

public final class MePageScrollListener extends RecyclerView.OnScrollListener {
    public final MeFragment fragment;

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        MeFragment host = this.fragment;
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the floating button is hidden while the
        // list is dragged or settling and shown again once it stops.
        host.isFloatingHidden = newState != 0;
        host.updateFloatingButtonVisibility();
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This pixel distance scrolled past the top feeds every effect below, so all of them stay
        // in step with the same offset.
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        MeFragment host = this.fragment;
        View actionBar = host.bottomActionBar;
        if (actionBar != null) {
            int barHeight = actionBar.getHeight();
            // A zero height means the bar has not been laid out yet, so a 204 dp fallback is used.
            if (barHeight == 0) {
                barHeight = SizeUtils.dp2px(204);
            }

            Math.max(-barHeight, Math.min(0, -scrollOffset));
            host = this.fragment;
        }

        if (host.backgroundImage != null) {
            View imageParent = (ViewGroup) host.backgroundImage.getParent();
            if (imageParent != null) {
                // The negated offset is clamped to at most 0, so the image parent moves up one
                // pixel per pixel scrolled and never drops below its resting position.
                float translation = -((float) scrollOffset * 1.0F);
                imageParent.setTranslationY(Math.min(0.0F, translation));
            }
        }

        host = this.fragment;
        Objects.requireNonNull(host);
        float offset = (float) scrollOffset;
        // For example, if dp2px(200) returns 600 and the offset is 300, progress is 0.5. Each
        // normal icon then sits at alpha 0.5 and its selected twin at 0.5, and from an offset of
        // 600 onward only the selected icons show.
        float fadeDistance = (float) SizeUtils.dp2px(200);
        // Fade progress of the header icons, 0 at the top and 1 after the fade distance.
        float progress = Math.min(1.0F, Math.max(0.0F, offset / fadeDistance));
        // A pair is faded only when both of its views exist, so a layout without one of them is
        // simply skipped.
        if (host.settingIcon != null && host.settingIconSelected != null) {
            host.settingIcon.setAlpha(1.0F - progress);
            host.settingIconSelected.setAlpha(progress);
        }

        if (host.messageIcon != null && host.messageIconSelected != null) {
            host.messageIcon.setAlpha(1.0F - progress);
            host.messageIconSelected.setAlpha(progress);
        }

        if (host.scanIcon != null && host.scanIconSelected != null) {
            host.scanIcon.setAlpha(1.0F - progress);
            host.scanIconSelected.setAlpha(progress);
        }

        if (host.shareIcon != null && host.shareIconSelected != null) {
            host.shareIcon.setAlpha(1.0F - progress);
            host.shareIconSelected.setAlpha(progress);
        }

        this.fragment.updateHeaderAlpha();
        MeFragment current = this.fragment;
        int alpha;
        // The compact header skips all activity chrome updates, and so does a fragment without a
        // list.
        if (!current.useCompactHeader && current.recyclerView != null) {
            if (current.getActivity() instanceof MePageActivity) {
                MePageActivity mePage = (MePageActivity) current.getActivity();
                int pageOffset = current.recyclerView.computeVerticalScrollOffset();
                if (mePage.pageContent != null) {
                    // The offset is multiplied by 255 before the integer division so small offsets
                    // still give a nonzero alpha. For example, 300 × 255 / 600 = 127, a roughly
                    // half-opaque white background.
                    int scaledOffset = pageOffset * 255;
                    alpha = Math.min(255, Math.max(0, scaledOffset / SizeUtils.dp2px(200)));
                    alpha = Color.argb(alpha, 255, 255, 255);
                    mePage.pageContent.setBackgroundColor(alpha);
                    if (mePage.backButton != null) {
                        // This is the same clamped value as a 0–1 fraction. The back button fades
                        // in as its overlay fades out, so together they keep a constant combined
                        // alpha.
                        progress = (float) Math.min(255, Math.max(0, scaledOffset / SizeUtils.dp2px(200))) / 255.0F;
                        mePage.backButton.setAlpha(progress);
                        mePage.backButtonOverlay.setAlpha(1.0F - progress);
                        View titleText = mePage.avatarView;
                        if (titleText != null) {
                            titleText.setAlpha(progress);
                        }
                    }
                }
            } else if (current.getActivity() instanceof GuestPageActivity) {
                GuestPageActivity guestPage = (GuestPageActivity) current.getActivity();
                int pageOffset = current.recyclerView.computeVerticalScrollOffset();
                if (guestPage.pageContent != null) {
                    // This guest-page branch repeats the same math, and also crossfades the share
                    // button with its overlay when both exist.
                    int scaledOffset = pageOffset * 255;
                    alpha = Math.min(255, Math.max(0, scaledOffset / SizeUtils.dp2px(200)));
                    alpha = Color.argb(alpha, 255, 255, 255);
                    guestPage.pageContent.setBackgroundColor(alpha);
                    if (guestPage.backButton != null) {
                        progress = (float) Math.min(255, Math.max(0, scaledOffset / SizeUtils.dp2px(200))) / 255.0F;
                        guestPage.backButton.setAlpha(progress);
                        View defaultBackButton = guestPage.backButtonOverlay;
                        float inverse = 1.0F - progress;
                        defaultBackButton.setAlpha(inverse);
                        View titleText = guestPage.avatarView;
                        if (titleText != null) {
                            titleText.setAlpha(progress);
                        }

                        View scrolledMenuButton = guestPage.shareButton;
                        if (scrolledMenuButton != null && guestPage.shareButtonOverlay != null) {
                            scrolledMenuButton.setAlpha(progress);
                            guestPage.shareButtonOverlay.setAlpha(inverse);
                        }
                    }
                }
            }
        }

        // Only downward scrolling can trigger load-more, so scrolling up at the end of the list
        // never requests data.
        if (dy > 0) {
            current = this.fragment;
            if (current.recyclerView != null && current.mainAdapter != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) current.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int itemCount = layoutManager.getItemCount();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    layoutManager.findFirstVisibleItemPosition();
                    if (itemCount > 0) {
                        // The threshold is 1, so loading fires only when the very last item is at
                        // least partly visible.
                        if (lastVisible >= itemCount - 1) {
                            LogHelper.log("MeFragment", "触发加载更多，最后可见位置: " + lastVisible + ", 总数量: " + itemCount + ", 阈值: " + 1);
                            if (current.mainAdapter == null) {
                                return;
                            }

                            // Throttle load-more requests to one per 100 ms.
                            long now = System.currentTimeMillis();
                            long lastLoad = current.lastLoadTime;
                            if (now - lastLoad < 100L) {
                                return;
                            }

                            // The timestamp is stored before the loading and hasMore checks, so a
                            // skipped attempt still restarts the 100 ms window.
                            current.lastLoadTime = now;
                            MeMainAdapter baseAdapter = current.mainAdapter;
                            if (baseAdapter != null) {
                                MeFragment owner = baseAdapter.getDelegate();
                                if (owner != null) {
                                    MeFragment.TabController tabController = owner.tabController;
                                    if (tabController != null) {
                                        int selected = tabController.host.selectedTab;
                                        // Both flags come from the request manager of whichever
                                        // tab is selected right now.
                                        boolean loading = tabController.tabs[selected].requestManager.isLoading();
                                        int selectedAgain = tabController.host.selectedTab;
                                        boolean hasMore = tabController.tabs[selectedAgain].requestManager.hasMore();
                                        LogHelper.log("MeBaseAdapter", "加载更多检查: isLoading=" + loading + ", hasMore=" + hasMore);
                                        if (!loading && hasMore) {
                                            int tabIndex = tabController.host.selectedTab;
                                            MeFragment.TabInfo tab = tabController.tabs[tabIndex];
                                            // The same two conditions are checked again on the
                                            // resolved TabInfo just before reloadTab is called for
                                            // that tab index.
                                            if (tab.requestManager.hasMore() && !tab.requestManager.isLoading()) {
                                                tabController.reloadTab(tabIndex, false);
                                                return;
                                            }

                                            return;
                                        }

                                        LogHelper.log("MeBaseAdapter", "跳过加载更多: 正在加载或没有更多数据");
                                        return;
                                    }
                                }

                                // This is reached when the adapter has no delegate fragment or
                                // that fragment has no tab controller.
                                LogHelper.log("MeBaseAdapter", "fragment或tabManager为null，无法加载更多");
                                return;
                            }

                            return;
                        }
                    }
                }
            }
        }

    }

    public MePageScrollListener(MeFragment fragment) {
        this.fragment = fragment;
    }
}
