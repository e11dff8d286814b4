/*
 * One click handler serves two unrelated lists, and the kind set by the constructor chooses which.
 * For overlay option rows it marks only the clicked option as selected, notifies the owner's
 * OverlaySelectCallback and schedules the popup's dismissal. For home cards it checks the card's
 * jump URL and personal-rank state, then opens the URL and reports a click event. The fields
 * source and item hold the adapter or holder and its data, and are cast back according to kind.
 */
package com.fenrevik.aiyum.app;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.data.home.HomepageCardDTO;
import com.fenrevik.aiyum.data.home.PersonalRankDTO;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.home.HomeAdapterListener;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.adapter.HomeCardAdapter;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;

import java.util.Objects;

/**
 * 弹层选项行与首页卡片的点击监听
 */
public final class OverlayOptionOrHomeCardClickListener implements View.OnClickListener {

    public final int kind;
    public final Object source;
    public final int position;
    public final Object item;

    /**
     * 0=OverlayOptionAdapter.OptionViewHolder 点击，其余=HomeCardAdapter 点击。
     */
    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                OverlayOptionAdapter.OptionViewHolder holder = (OverlayOptionAdapter.OptionViewHolder) source;
                final int pos = position;
                final OverlayOption o = (OverlayOption) item;
                OverlayOptionAdapter.OptionSelectListener lis = holder.getAdapter().listener;
                if (lis != null) {
                    // The listener must be an OverlayOptionListenerAdapter; the popup it carries
                    // owns the adapter and the callback used below.
                    FilterPopup owner = ((OverlayOptionListenerAdapter) lis).owner;
                    Log.i("GlobalOverlayManager",
                            "Overlay option clicked: " + o.label);
                    // 只保留被点击项的 selected 标志
                    OverlayOptionAdapter adp = owner.dropdownAdapter;
                    // The flags changed are those in owner.dropdownAdapter's list. Clicking pos 2
                    // of 4 leaves them false, false, true, false.
                    if (adp != null && adp.items != null) {
                        for (int i = 0; i < adp.items.size(); i++) {
                            adp.items.get(i).selected = i == pos;
                        }
                        // Every row is bound again, so the check icons and label weights follow
                        // the new flags.
                        adp.notifyDataSetChanged();
                    }
                    OverlaySelectCallback cb = owner.dismissCallback;
                    if (cb != null) {
                        // The callback runs before dismissal and receives the position and label
                        // captured at bind time.
                        cb.onOptionSelected(pos, o.label);
                    }
                    // Dismissal waits 100 ms on the current thread's looper, so the new selection
                    // is shown until DismissOverlayTask hides the panel and root.
                    new Handler().postDelayed(new DismissOverlayTask(owner), 100);
                }
                break;
            }
            default: {
                HomeCardAdapter adapter = (HomeCardAdapter) source;
                final HomepageCardDTO card = (HomepageCardDTO) item;
                final int position = this.position;
                final HomeCardAdapter.ClickListener clickListener = adapter.clickListener;
                if (clickListener != null) {
                    // The card adapter's click listener must be a HeaderViewHolder and its
                    // callback a HomeAdapterListener, or these casts throw.
                    HomeFeedAdapter.HomeCallback callback = ((HomeFeedAdapter.HeaderViewHolder) clickListener).callback;
                    if (callback != null) {
                        HomeAdapterListener adapterListener = (HomeAdapterListener) callback;
                        HomeFeedFragment homePage = adapterListener.fragment;
                        // A missing fragment throws NullPointerException here rather than failing
                        // later.
                        Objects.requireNonNull(homePage);
                        if (card != null) {
                            String jumpUrl = card.jumpUrl;
                            // Cards with a null or empty jump URL do nothing on click.
                            if (jumpUrl != null && !jumpUrl.isEmpty()) {
                                // Unboxing needs a non-null type. Type 2 marks a personal-rank
                                // card, which opens only once its rank exists and is no longer
                                // generating.
                                boolean isPersonalRank = card.type.intValue() == 2;
                                if (isPersonalRank) {
                                    PersonalRankDTO personalRank = card.personalRank;
                                    if (personalRank == null) {
                                        // The break leaves the switch, so neither toast is
                                        // followed by navigation or a report.
                                        Toast.makeText(homePage.getContext(), "别急鸭，发生了点小意外，请稍候重试", Toast.LENGTH_SHORT).show();
                                        break;
                                    } else if ("generating".equals(personalRank.status)) {
                                        Toast.makeText(homePage.getContext(), "鸭鸭正在努力为你撰写榜单中~", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                                // Pending requests are invalidated before the home page opens the
                                // URL.
                                homePage.invalidateRequests();
                                YumPortal.openUrl(homePage.getContext(), card.jumpUrl);
                                // The report carries the card and the position it had at bind
                                // time.
                                StatisticsReporter.reportPageEvent(homePage, "b_yum_37d4ulul_mc", HomeFeedAdapter.Companion.buildStatsParams(card, position), true);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    // OverlayOptionAdapter.OptionViewHolder ctor (kind=0)
    public OverlayOptionOrHomeCardClickListener(OverlayOptionAdapter.OptionViewHolder holder, int pos, OverlayOption option) {
        this.kind = 0;
        this.source = holder;
        this.position = pos;
        this.item = option;
    }

    // HomeCardAdapter ctor (kind=1)
    public OverlayOptionOrHomeCardClickListener(HomeCardAdapter owner, HomepageCardDTO card, int pos) {
        this.kind = 1;
        this.source = owner;
        this.item = card;
        this.position = pos;
    }
}
