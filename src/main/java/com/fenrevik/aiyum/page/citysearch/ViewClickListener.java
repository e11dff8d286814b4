/*
 * One click listener class shared by three unrelated screens: kind chooses the handler, and first
 * and second hold the objects that handler casts them to. Kind 0 turns a hot city into a CityDTO,
 * reports the click and passes the city to the picker's selection callback. Kind 1 opens the
 * delete dialog for the user's own comment, or else asks the adapter's listener to start a reply.
 * Any other kind forwards the query item to the view holder's click callback.
 */
package com.fenrevik.aiyum.page.citysearch;

import android.view.View;

import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.HotCityDTO;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.note.NoteCommentAdapter;
import com.fenrevik.aiyum.page.search.adapter.SearchResultAdapter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class ViewClickListener implements View.OnClickListener {
    // Selects which of the shared click handlers below runs
    public final int kind;
    /**
     * The type depends on kind: HotCityDTO, CommentViewHolder or QueryViewHolder; a mismatch fails
     * with ClassCastException only when the view is clicked.
     */
    public final Object first;
    public final Object second;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        switch (this.kind) {
            case 0:
                HotCityDTO hotCityDTO = (HotCityDTO) this.first;
                CityPickerView cityPickerView = (CityPickerView) this.second;
                // A null city name becomes an empty string before the CityDTO is built.
                CityDTO cityDTO = new CityDTO(hotCityDTO.getCityId(), (str = hotCityDTO.getCityName()) != null ? str : "");
                Integer num = CityCache.getCurrentCity().cityId;
                // Both the current id and the clicked id fall back to 0 when null; for example, a
                // hot city without an id is reported as click_city_id 0.
                int intValue = num != null ? num.intValue() : 0;
                Integer num2 = cityDTO.cityId;
                int intValue2 = num2 != null ? num2.intValue() : 0;
                StatisticsPage page = cityPickerView.getPage();
                if (page != null) {
                    StatisticsReporter.reportPageEvent(page, "b_yum_u1wl0nil_mc", MapsKt.hashMapOf(new Pair<>("city_id", Integer.valueOf(intValue)), new Pair<>("click_city_id", Integer.valueOf(intValue2))), false);
                }
                // Without a selection callback on the picker the click is still reported but
                // selects nothing.
                Function1<CityDTO, Unit> onCitySelectedListener = cityPickerView.getOnCitySelectedListener();
                if (onCitySelectedListener != null) {
                    onCitySelectedListener.invoke(cityDTO);
                    return;
                }
                return;
            case 1:
                NoteCommentAdapter.CommentViewHolder commentViewHolder = (NoteCommentAdapter.CommentViewHolder) this.first;
                NoteCommentAdapter noteCommentAdapter = (NoteCommentAdapter) this.second;
                // The comment is read from the holder at click time, not at construction; when it
                // is null the click does nothing.
                CommentDTO commentDTO = commentViewHolder.comment;
                if (commentDTO != null) {
                    // The user's own comments get the delete dialog and never reach the reply
                    // listener.
                    if (commentViewHolder.isOwnComment(commentDTO)) {
                        commentViewHolder.showDeleteDialog(commentDTO);
                        return;
                    }
                    NoteCommentAdapter.CommentActionListener commentActionListener = noteCommentAdapter.listener;
                    if (commentActionListener != null) {
                        commentActionListener.onReplyToCommentClicked(commentDTO);
                        return;
                    }
                    return;
                }
                return;
            // Every kind other than 0 and 1 lands here, including negative values.
            default:
                SearchResultAdapter.QueryViewHolder queryViewHolder = (SearchResultAdapter.QueryViewHolder) this.first;
                QuerySearchDTO querySearchDTO = (QuerySearchDTO) this.second;
                // Without a click callback on the holder the click is ignored.
                Function1<QuerySearchDTO, ?> lVar = queryViewHolder.getOnPoiClick();
                if (lVar != null) {
                    lVar.invoke(querySearchDTO);
                    return;
                }
                return;
        }
    }

    public ViewClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }
}
