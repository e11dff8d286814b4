/*
 * Routes a click to one of two handlers chosen by mode. Mode 0 treats target as a POI selection
 * listener and payload as a PoiSearchDTO. It unwraps the listener to reach
 * NotePublishSearchPoiFragment, hides the keyboard and copies the POI id and name into a
 * SelectedPoiInfo. If the fragment has a callback, it unwraps that to reach NotePublishActivity,
 * stores the selection there, and then either opens the content page or, when a draft exists for
 * that POI, asks the user through an action sheet. Any other mode forwards the QuerySearchDTO
 * payload to the query holder's more-click callback.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

import com.meituan.android.yoda.fragment.face.TaskRunnable;
import com.meituan.passport.login.fragment.DynamicLoginStateCheck;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.feature.media.PickerResultAdapter;
import com.fenrevik.aiyum.feature.note.DraftInfo;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.ActionItem;
import com.fenrevik.aiyum.foundation.ui.ActionSheet;
import com.fenrevik.aiyum.page.search.adapter.SearchResultAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickDispatcher implements View.OnClickListener{
    public final Object target;
    public final Object payload;

    /**
     * Fixed at construction. 0 picks the POI branch and every other value picks the query branch,
     * so target and payload must match that branch's casts or onClick throws ClassCastException.
     */
    public final int mode;

    public ClickDispatcher(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch(mode) {
            case 0: {
                PoiSearchAdapter.PoiSelectListener selectListener = (PoiSearchAdapter.PoiSelectListener) target;
                PoiSearchDTO selectedPoi = (PoiSearchDTO) payload;
                if (selectListener != null) {
                    // The listener must be a DynamicLoginStateCheck whose target is the fragment,
                    // which is how onViewCreated builds the one it hands to PoiSearchAdapter.
                    NotePublishSearchPoiFragment owner = (NotePublishSearchPoiFragment) ((DynamicLoginStateCheck) selectListener).target;

                    LogHelper.log("NotePublishSearchPoiFragment", "选择 POI: " + selectedPoi.getPoiName());
                    selectedPoi.getPoiInteractionInfo();
                    // 隐藏键盘
                    owner.hideKeyboard();

                    // 返回结果给 Activity
                    SelectedPoiInfo selectedPoiInfo = new SelectedPoiInfo();
                    selectedPoiInfo.poiId = selectedPoi.getPoiId();
                    selectedPoiInfo.poiName = selectedPoi.getPoiName();
                    NotePublishSearchPoiFragment.PoiSelectionCallback callback = owner.callback;

                    if (callback != null) {
                        // The callback must be a PickerResultAdapter whose target is the activity,
                        // since PoiSelectionCallback itself has no methods to call.
                        NotePublishActivity activity = (NotePublishActivity) ((PickerResultAdapter) callback).getTarget();

                        NotePublishActivity.Companion.getLOGGER().log("user selected poi, poiId=" + selectedPoiInfo.poiId);
                        StatisticsReporter.reportEvent(activity, "b_yum_2buetftz_mc");
                        // Stored before the draft lookup, so the activity holds the choice
                        // whichever branch runs next.
                        activity.selectedPoi = selectedPoiInfo;
                        String poiId = selectedPoiInfo.poiId;
                        // A draft found for this POI id decides the branch: with none the content
                        // page opens directly, with one a two-choice sheet is shown.
                        DraftInfo draft = NotePublishActivity.Companion.findDraft(poiId, null);
                        if (draft == null) {
                            NotePublishActivity.Companion.getLOGGER().log("search selected, no draft, happy go on");
                            activity.showFragment(activity.getContent(), true);
                        } else {
                            NotePublishActivity.Companion.getLOGGER().log("search selected, has draft, ask user");
                            // The sheet message is a fixed prompt line followed by the POI name on
                            // the next line.
                            StringBuilder sb = new StringBuilder();
                            sb.append("发现有未发布的评价，是否继续编辑？\n");
                            sb.append(selectedPoiInfo.poiName);
                            String message = sb.toString();
                            ActionItem continueItem = ActionItem.create("继续编辑", new SearchDraftRunnable(activity, draft));
                            int actionType = 9;
                            ActionItem newItem = ActionItem.create("新增评价", new TaskRunnable(activity, actionType));
                            List actions = kotlin.collections.CollectionsKt.listOf(continueItem, newItem);
                            ActionSheet.showActionSheet(activity, message, actions);
                        }
                    }
                }
                break;
            }
            default: {
                SearchResultAdapter.QueryViewHolder holder = (SearchResultAdapter.QueryViewHolder) target;
                QuerySearchDTO data = (QuerySearchDTO) payload;

                // With no callback set, the click is ignored.
                Function1<QuerySearchDTO, ?> onMoreClick = holder.getOnMoreClick();
                if (onMoreClick != null) {
                    onMoreClick.invoke(data);
                }
                break;
            }
        }
    }
}
