/*
 * Builds and shows a more-actions sheet for one POI list item, then reports a click event with the
 * poi id and item index. The sheet lists review again, an optional history entry, re-edit and a
 * red delete entry, each wired to a runnable that receives the fragment's TabController, the item
 * and its index. Nothing happens when the callback is null. The sheet is skipped when the item,
 * its noteId or the fragment's context is missing, but the event is still reported.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.Color;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.ActionItem;
import com.fenrevik.aiyum.foundation.ui.ActionSheet;
import com.fenrevik.aiyum.foundation.ui.ToastRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MoreActionsTask implements Function0 {
    public final MePoiAdapter.PoiItemCallback holder;
    public final int index;
    public final PoiListItemDTO poi;

    public MoreActionsTask(MePoiAdapter.PoiItemCallback poiItemCallback, PoiListItemDTO poiListItemDTO, int i) {
        this.holder = poiItemCallback;
        this.poi = poiListItemDTO;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        MePoiAdapter.PoiItemCallback poiItemCallback = this.holder;
        PoiListItemDTO poiListItemDTO = this.poi;
        int i = this.index;
        if (poiItemCallback != null) {
            // The callback must be a PageCallbackForwarder, which leads to the TabController and
            // its host fragment.
            PageCallbackForwarder pageCallbackForwarder = (PageCallbackForwarder) poiItemCallback;
            MeFragment.TabController tabController = pageCallbackForwarder.host;
            Context context = tabController.host.getContext();
            if (!(poiListItemDTO == null || poiListItemDTO.noteId == null || context == null)) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(new ActionItem("再次评价", context.getColor(R.color.primary_text), new ReviewPublishTask(tabController, poiListItemDTO, i)));
                PoiInteractionDTO poiInteractionDTO = poiListItemDTO.poiInteractionInfo;
                if (poiInteractionDTO != null) {
                    Integer num = poiInteractionDTO.historyNoteCount;
                    // The history entry appears only when historyNoteCount is above 1; e.g. 2
                    // shows it, while null, 0 or 1 hide it.
                    if (num != null && num.intValue() > 1) {
                        arrayList.add(new ActionItem("历史评价", context.getColor(R.color.primary_text), new ToastRunnable(tabController, poiListItemDTO, i, context)));
                    }
                }
                arrayList.add(new ActionItem("重新编辑", context.getColor(R.color.primary_text), new EditPoiRunnable(tabController, poiListItemDTO, i)));
                arrayList.add(new ActionItem("删除", Color.parseColor("#FF3B30"), new DeleteReviewRunnable(tabController, poiListItemDTO, i)));
                ActionSheet.showActionSheet(tabController.host.getActivity(), "更多操作", arrayList);
            }
            HashMap hashMap = new HashMap();
            // poi_id is null when the item is null; module_index is the index as a string.
            hashMap.put("poi_id", poiListItemDTO != null ? poiListItemDTO.poiId : null);
            hashMap.put("module_index", String.valueOf(i));
            StatisticsReporter.reportPageEvent(pageCallbackForwarder.host.host, "b_yum_9otu479i_mc", hashMap, false);
        }
        return Unit.INSTANCE;
    }
}
