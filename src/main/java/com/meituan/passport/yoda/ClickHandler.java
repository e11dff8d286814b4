/*
 * Routes a view click to one of eight behaviours chosen by the integer action. Each branch casts
 * the target to the type that branch expects and then acts on it. Both action and target are fixed
 * at construction, so a target of the wrong type for its action throws ClassCastException only
 * when the view is clicked. Actions 0 to 6 have their own cases, and every other value runs the
 * default branch, which treats the target as a NoteEditFragment.
 */
package com.meituan.passport.yoda;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.app.EmptyCallback;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.edituserinfo.EditPersonalInfoActivity;
import com.fenrevik.aiyum.page.finduser.FindUserHeaderView;
import com.fenrevik.aiyum.page.home.adapter.FilterChangeCallback;
import com.fenrevik.aiyum.page.home.adapter.HomeAdapterCallback;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.home.filter.FilterManager;
import com.fenrevik.aiyum.page.home.filter.FilterType;
import com.fenrevik.aiyum.page.knowyou.LevelProgressView;
import com.fenrevik.aiyum.page.note.NoteDetailFragment;
import com.fenrevik.aiyum.page.personalranking.PersonalRankingPoiItem;
import com.fenrevik.aiyum.page.personalranking.RankingItemView;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;

import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// 根据 action 分派到不同的点击处理逻辑，target 为对应的持有对象。
public final class ClickHandler implements View.OnClickListener {

    /**
     * Values 0 to 6 select a specific case, and any other value, including a negative one, falls
     * to the default branch.
     */
    public final int action;
    /**
     * Its runtime type must match the cast in the branch that action selects, since nothing checks
     * it before the cast.
     */
    public final Object target;

    public ClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Each case reads only the target and its own fields, so the click does nothing with the
     * clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                YodaHelper.YodaSession s = (YodaHelper.YodaSession) target;
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:5550100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The reference may return null once the activity is gone, so a click during
                // teardown starts nothing instead of launching from a dead activity.
                FragmentActivity activity = s.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                }
                break;
            }
            case 1: {
                FilterPopup popup = (FilterPopup) target;
                StatisticsPage spec = popup.getStatisticsFragment();
                if (spec != null) {
                    StatisticsReporter.reportEvent(spec, "b_yum_4a27babg_mc");
                }
                // The field's declared type is EmptyCallback but it is cast to
                // HomeAdapterCallback, so any other implementation throws here.
                EmptyCallback callback = popup.tabAdapterRef;
                if (callback != null) {
                    // The snapshot feeds both extraKeys and the reporting loop, so both see the
                    // same keys even if a callback changes the popup's selection.
                    HashSet<String> keysCopy = new HashSet<>(popup.selectedKeys);
                    HomeAdapterCallback castCb = (HomeAdapterCallback) callback;
                    FilterManager fs = castCb.holder.filterState;
                    // Clearing before adding replaces the old selection instead of merging it: old
                    // {a,b} with popup {b,c} gives {b,c}, which drops a.
                    fs.extraKeys.clear();
                    fs.extraKeys.addAll(keysCopy);
                    fs.currentType = null;
                    fs.setDefaultOther();
                    // The listener is notified only after the keys, type and defaults are all set,
                    // so it reads the finished state.
                    FilterManager.FilterCallback cb = fs.callback;
                    if (cb != null) {
                        ((FilterChangeCallback) cb).onFilterChanged();
                    }
                    FilterViewHolder holder = castCb.holder;
                    // 逐个上报选中的筛选项，找不到标题时退回使用 key
                    for (String key : keysCopy) {
                        FilterType type = FilterType.OTHER;
                        FilterManager state = holder.filterState;
                        // With no filter state or no pending sections, the title search is skipped
                        // and the key itself is reported.
                        List<FilterSectionDTO> sections = state != null ? state.pendingFilters : null;
                        String title = null;
                        if (sections != null && key != null) {
                            // Null sections are skipped and the first section whose items give a
                            // name wins, so a key present in two sections takes the earlier title.
                            for (FilterSectionDTO section : sections) {
                                if (section == null) {
                                    continue;
                                }
                                title = holder.findFilterName(section.items, key);
                                if (title != null) {
                                    break;
                                }
                            }
                        }
                        if (title == null) {
                            title = key;
                        }
                        // Every selected key is reported with type OTHER, whatever section it came
                        // from.
                        holder.trackFilterSelect(type, key, title);
                    }
                    // Tab labels are refreshed from the new state before the holder is reset and
                    // its parent padding restored.
                    castCb.holder.updateTabTexts();
                    FilterViewHolder.resetFilter(castCb.holder);
                    castCb.holder.restoreParentPadding();
                }
                // The grid is hidden on its own when it exists, and the root is always hidden, so
                // the popup closes even with no adapter callback.
                if (popup.gridPanel != null) {
                    popup.gridPanel.setVisibility(View.GONE);
                }
                popup.hideRoot();
                break;
            }
            case 2: {
                EditPersonalInfoActivity activity = (EditPersonalInfoActivity) target;
                activity.onBackPressed();
                break;
            }
            case 3: {
                FindUserHeaderView v = (FindUserHeaderView) target;
                // A null listener means no handler was registered, and the click is ignored.
                Function0<Unit> listener = v.getOnQuestionClickListener();
                if (listener != null) {
                    listener.invoke();
                }
                break;
            }
            case 4: {
                LevelProgressView lp = (LevelProgressView) target;
                // The tap is reported with the previous label, not the current one.
                lp.onLevelDotTapped(lp.getPreviousLabel());
                break;
            }
            case 5: {
                NoteDetailFragment f = (NoteDetailFragment) target;
                // Until the note and its interaction data have loaded, the click is ignored, and a
                // missing like task also ignores it.
                if (f.noteInfo == null || f.noteInfo.interactionInfo == null) {
                    return;
                }
                if (f.likeTask == null) {
                    return;
                }
                f.likeTask.execute();
                break;
            }
            case 6: {
                RankingItemView v = (RankingItemView) target;
                PersonalRankingPoiItem m = v.model;
                // With no model bound to the row there is nothing to pass, so the tap callback is
                // not called.
                if (m == null) {
                    return;
                }
                Function1 cb = v.onTapCell;
                if (cb != null) cb.invoke(m);
                break;
            }
            // Reached by every action outside 0 to 6.
            default:
                NoteEditFragment f = (NoteEditFragment) target;
                LogHelper.log("NoteEditFragment", "user toggled content expansion");
                StatisticsReporter.reportEvent(f.getStatisticsPage(), "b_yum_9t1iz360_mc");
                // Runs after the log line and the statistics event, so both are recorded even if
                // opening the panel fails.
                f.toggleInputPanel(true);
                break;
        }
    }
}
