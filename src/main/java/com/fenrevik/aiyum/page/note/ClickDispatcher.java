/*
 * Click listener shared by three unrelated screens, where the constructor's id picks the behaviour
 * and the two generic slots hold that behaviour's inputs. Id 0 opens the profile of a reply's
 * author. Id 1 opens POI navigation for a search result. Any other id forwards a query result to
 * its view holder's item callback. Each branch casts first and second to fixed types, so a
 * mismatched id and arguments fail with ClassCastException at click time, not at construction.
 */
package com.fenrevik.aiyum.page.note;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.data.ReplyDTO;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.album.component.BooleanConsumer;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment;
import com.fenrevik.aiyum.page.publish.PoiSearchAdapter;
import com.fenrevik.aiyum.page.search.adapter.SearchResultAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; first and second must match the types that branch casts them
     * to.
     */
    public final int id;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                ReplyDTO reply = (ReplyDTO) this.first;
                NoteCommentAdapter.CommentViewHolder vh = (NoteCommentAdapter.CommentViewHolder) this.second;
                AuthorInfoDTO fromUser = reply.fromUser;
                String userId;
                if (fromUser != null) {
                    userId = fromUser.yumUserId;
                } else {
                    userId = null;
                }

                // A reply with no sender, or a sender whose id is null or empty, ignores the tap.
                if (userId != null && userId.length() != 0) {
                    // The two trailing nulls are passed unchanged; guestOrMe decides from the user
                    // id alone which profile link to build.
                    PortalLink link = PortalLinks.guestOrMe(userId, null, null);
                    // The item view's context is used because the holder is the only view
                    // reference this branch has.
                    Context context = vh.itemView.getContext();
                    YumPortal.dispatch(context, link.toUri());
                }

                return;
            }
            case 1: {
                PoiSearchAdapter.PoiActionListener poiActionListener = (PoiSearchAdapter.PoiActionListener) this.first;
                PoiSearchDTO poiSearchDTO = (PoiSearchDTO) this.second;

                // A null listener makes the tap do nothing. A non-null one must be a
                // BooleanConsumer whose target is a NotePublishSearchPoiFragment, or the casts
                // below throw.
                if (poiActionListener != null) {
                    NotePublishSearchPoiFragment target = (NotePublishSearchPoiFragment) ((BooleanConsumer) poiActionListener).getTarget();
                    // A result without a POI id is not opened.
                    if (!TextUtils.isEmpty(poiSearchDTO.getPoiId())) {
                        // The keyboard is hidden before the new activity starts, so it does not
                        // stay open over the navigation screen.
                        target.hideKeyboard();
                        Intent intent = new Intent(target.requireContext(), PoiNavigationActivity.class);
                        intent.putExtra("poiId", poiSearchDTO.getPoiId());
                        intent.putExtra("poiName", poiSearchDTO.getPoiName());
                        // The location string travels under the "poiAddress" key; the receiving
                        // activity reads these exact key names.
                        intent.putExtra("poiAddress", poiSearchDTO.getLocation());
                        intent.putExtra("poiLat", poiSearchDTO.getLat());
                        intent.putExtra("poiLng", poiSearchDTO.getLng());
                        intent.putExtra("poiHeaderImageUrl", poiSearchDTO.getPoiImg());
                        target.startActivity(intent);
                    }
                }

                return;
            }
            // Any id other than 0 or 1 ends up here, so first must be a QueryViewHolder.
            default: {
                SearchResultAdapter.QueryViewHolder queryViewHolder = (SearchResultAdapter.QueryViewHolder) this.first;
                QuerySearchDTO querySearchDTO = (QuerySearchDTO) this.second;
                // The callback is read at click time, so one set after this listener was created
                // is still used. A null callback ignores the tap.
                Function1<QuerySearchDTO, ?> onItemClick = queryViewHolder.getOnItemClick();
                if (onItemClick != null) {
                    onItemClick.invoke(querySearchDTO);
                }
                return;
            }
        }

    }

    public ClickDispatcher(Object first, Object second, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
    }
}
