/*
 * One click listener shared by several screens, where kind decides what first and second hold and
 * what a click does. Kind 0 may report an author click and passes the author to the recommender
 * adapter's callback; 1 hands a city result to the search adapter's callback; 2 moves the location
 * picker to a history entry; 3 passes history text to a panel callback; any other value handles a
 * note comment. The two objects are cast per kind, so pairing a kind with the wrong objects throws
 * ClassCastException on click.
 */
package com.fenrevik.aiyum.page.category.recommender;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.SearchCityDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.citysearch.SearchResultAdapter;
import com.fenrevik.aiyum.page.locationselection.LocationHistory;
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity;
import com.fenrevik.aiyum.page.map.component.HistoryPanel;
import com.fenrevik.aiyum.page.note.NoteCommentAdapter;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class RecommenderClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and so fixes the runtime types that first and second must
     * have.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public RecommenderClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        StatisticsPage statisticsPage;
        int type = this.kind;
        String title = null;
        if (type == 0) {
            AuthorInfoDTO authorInfoDTO = (AuthorInfoDTO) this.first;
            RecommenderAdapter recommenderAdapter = (RecommenderAdapter) this.second;
            String userId = authorInfoDTO.yumUserId;
            // A missing user id is treated as empty, which skips the statistics event but still
            // lets the item callback below run.
            if (userId == null) {
                userId = "";
            }
            if (userId.length() > 0) {
                Map<String, Object> params = MapsKt.mapOf(new Pair<String, Object>("user_id", userId));
                Activity activity = recommenderAdapter.activity;
                // Only an activity that implements StatisticsPage can report; with any other
                // activity the event is silently dropped.
                if (activity instanceof StatisticsPage) {
                    statisticsPage = (StatisticsPage) activity;
                } else {
                    statisticsPage = null;
                }
                if (statisticsPage != null) {
                    StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_59nf2270_mc", params, true);
                }
            }
            // The callback runs whether or not an event was reported; a null callback makes the
            // click do nothing more.
            Function1 onItemClick = recommenderAdapter.onItemClick;
            if (onItemClick != null) {
                onItemClick.invoke(authorInfoDTO);
            }
        } else if (type == 1) {
            SearchResultAdapter searchResultAdapter = (SearchResultAdapter) this.first;
            final SearchCityDTO searchCityDTO = (SearchCityDTO) this.second;
            // The adapter's listener may be null, in which case a city tap has no effect.
            Function1 onCitySelected = searchResultAdapter.getOnCitySelectedListener();
            if (onCitySelected != null) {
                onCitySelected.invoke(searchCityDTO);
            }
        } else if (type == 2) {
            final LocationSelectionActivity locationSelectionActivity = (LocationSelectionActivity) this.first;
            final LocationHistory.HistoryItem historyItem = (LocationHistory.HistoryItem) this.second;
            // The history entry's name is sent as the event's title.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("title", historyItem.name);
            StatisticsReporter.reportPageEvent(locationSelectionActivity, "b_yum_1dtkj24i_mc", hashMap, false);
            locationSelectionActivity.state = LocationSelectionActivity.State.Moved.INSTANCE;
            locationSelectionActivity.selectedSuggestion = null;
            // Only POI entries keep their name as the selected title; a plain coordinate entry
            // leaves selectedName null and hasSelection false.
            if (historyItem.isPoi) {
                title = historyItem.name;
            }
            locationSelectionActivity.selectedName = title;
            locationSelectionActivity.hasSelection = historyItem.isPoi;
            locationSelectionActivity.currentTarget = new LatLng(historyItem.latitude, historyItem.longitude);
            locationSelectionActivity.updateBubble();
            // Moves to the newly set target first, then calls searchCall.
            locationSelectionActivity.moveToLocation(locationSelectionActivity.currentTarget, true);
            LocationSelectionActivity.searchCall$default(locationSelectionActivity, false, 6);
        } else if (type != 3) {
            // Any kind other than 0 to 3 lands here and expects a comment view holder and its
            // adapter.
            NoteCommentAdapter.CommentViewHolder commentViewHolder = (NoteCommentAdapter.CommentViewHolder) this.first;
            NoteCommentAdapter noteCommentAdapter = (NoteCommentAdapter) this.second;
            CommentDTO commentDTO = commentViewHolder.comment;
            if (commentDTO != null) {
                // Own comments open the delete dialog locally; others go to the listener's
                // onReplyToCommentClicked. A null comment does nothing.
                if (commentViewHolder.isOwnComment(commentDTO)) {
                    commentViewHolder.showDeleteDialog(commentDTO);
                } else {
                    // With no listener set, taps on other people's comments are ignored.
                    NoteCommentAdapter.CommentActionListener commentActionListener = noteCommentAdapter.listener;
                    if (commentActionListener != null) {
                        commentActionListener.onReplyToCommentClicked(commentDTO);
                    }
                }
            }
        } else {
            // Kind 3: second is the history text itself, passed unchanged to the panel's callback.
            HistoryPanel historyPanel = (HistoryPanel) this.first;
            String historyText = (String) this.second;
            Function1 onHistoryClicked = historyPanel.onHistoryClickedListener;
            if (onHistoryClicked != null) {
                onHistoryClicked.invoke(historyText);
            }
        }
    }
}
