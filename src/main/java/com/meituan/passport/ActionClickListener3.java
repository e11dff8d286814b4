/*
 * Handles a click for one of three unrelated screens, choosing the branch by the kind fixed at
 * construction and casting target and extra to the types that branch expects. Kind 0 reports a
 * click on the code-login page and arms a new countdown from the phone field's text. Kind 1
 * reports a content event for a feed card. Any other kind reports an event and opens an image
 * preview of a suggestion's photos. A kind paired with objects of other types throws
 * ClassCastException on click.
 */
package com.meituan.passport;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.view.PassportEditText;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity;
import com.fenrevik.aiyum.page.poi.PoiGuideSheet;
import com.fenrevik.aiyum.page.poi.SuggestionPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActionClickListener3 implements View.OnClickListener {

    /**
     * Branch selector: 0 and 1 have their own cases, and every other value falls to the
     * photo-preview branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                CodeLoginPageState config = (CodeLoginPageState) this.target;
                EditText editText = (PassportEditText) this.extra;
                HashMap<String, Object> map = new HashMap<>();
                // The page key is only added when an activity is attached; without one the report
                // still runs, with a null activity and an empty map.
                if (config.getActivity() != null) {
                    map.put("pagekey", config.getActivity().getClass().getName());
                }
                StatisticsReporter.reportClick(config.getActivity(), "b_group_lw0u8n4k_mc", "c_0ov25mx3", map);
                // The timer is built from the field's text at click time, so later edits do not
                // change this countdown; the duration is set before the action value is reset.
                config.countdownTimer = new CountdownTimer(editText.getText().toString(), config);
                config.countdownTimer.durationSeconds = 61;
                config.clickAction.actionValue = new ClickActionValue<>("");
                return;
            }
            case 1: {
                FeedReviewCardView itemView = (FeedReviewCardView) this.target;
                FeedReviewCardView.OnItemClickListener listener = (FeedReviewCardView.OnItemClickListener) this.extra;
                // Without a listener the click does nothing; the listener is cast to
                // FeedActionHandler, whose host supplies the statistics page.
                if (listener != null) {
                    FeedInfoDTO feedInfo = itemView.feedInfo;
                    FeedContext feedContext = ((FeedActionHandler) listener).host;
                    if (feedInfo != null && feedInfo.feedId != null) {
                        StatisticsPage page = feedContext.getStatisticsPage();
                        if (page != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("content_id", feedInfo.feedId);
                            com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportPageEvent(page, "b_yum_0l0mn57j_mc", map, true);
                        }
                    }
                }
                return;
            }
            default: {
                PoiGuideSheet.PhotoAdapter adapter = (PoiGuideSheet.PhotoAdapter) this.target;
                RecyclerView.ViewHolder holder = (PoiGuideSheet.PhotoHolder) this.extra;
                PoiGuideSheet.PhotoAdapter.OnPhotoClickListener listener = adapter.listener;
                if (listener != null) {
                    // Read at click time so the preview starts at the tapped photo; for example,
                    // tapping the third holder gives position 2 and the preview opens on the third
                    // MediaDTO.
                    int adapterPosition = holder.getAdapterPosition();
                    SuggestionPanel clickListener = (SuggestionPanel) listener;
                    PoiGuideSheet sheet = clickListener.suggestionView;
                    List photoUrls = clickListener.suggestions;
                    Context context = sheet.getContext();
                    if (context instanceof StatisticsPage) {
                        com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportEvent((StatisticsPage) context, "b_yum_iztaz2b2_mc");
                    }
                    // Each URL becomes one MediaDTO with mediaType 1, kept in the same order so
                    // indexes match adapter positions; an empty URL list opens nothing.
                    ArrayList list = new ArrayList<>();
                    for (String url : (List<String>) photoUrls) {
                        MediaDTO dto = new MediaDTO();
                        dto.mediaType = 1;
                        dto.originMedia = url;
                        list.add(dto);
                    }
                    if (!list.isEmpty()) {
                        ImagePreviewActivity.open(sheet.activity, list, adapterPosition);
                    }
                }
                return;
            }
        }
    }

    /**
     * Argument order differs from field order: target, then extra, then kind.
     */
    public ActionClickListener3(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
}
