/*
 * Maps a selector to one of five actions on an untyped owner. Selectors 0 to 2 are click handlers:
 * open the album author's profile link, forward an adapter's add click, or forward a map
 * search-box click. Each of these returns Unit.INSTANCE. Selector 3 builds a POI-sourced
 * FeedContext, and any other selector builds a NoteEditFragment wired to a publish callback. Those
 * two return the object they build. Each branch casts owner directly, so the owner must match the
 * selector.
 */
package com.fenrevik.aiyum.page.album;

import com.fenrevik.aiyum.feature.dialog.DialogActionLambda;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.model.UserProfile;
import com.fenrevik.aiyum.page.album.model.AlbumMode;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedSourceType;
import com.fenrevik.aiyum.page.map.component.MapComponent;
import com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AlbumDispatchAction       implements Function0{
    public final int selector;
    public final Object owner;

    public AlbumDispatchAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                AlbumActivity albumActivity = (AlbumActivity) owner;
                AlbumPageViewModel itemView = albumActivity.viewModel;
                // A missing view model counts as "not editing" here, but the inner null check then
                // skips the dispatch, so nothing opens. In EDITING mode the profile link is never
                // opened either.
                if ((itemView == null ? null : itemView.mode) != AlbumMode.EDITING) {
                    if (itemView != null) {
                        UserProfile userProfile = itemView.authorModel;
                        // authorModel must be non-null, since getYumUserId is called on it
                        // directly. The link is built from that user id with both other arguments
                        // null.
                        PortalLink link = PortalLinks.guestOrMe(userProfile.getYumUserId(), null, null);
                        YumPortal yumPortal = YumPortal.instance;
                        // dispatch is static and gets the activity as its context, so the local
                        // instance read above does not take part.
                        YumPortal.dispatch(albumActivity, link.toUri());
                    }
                }
                return Unit.INSTANCE;
            case 1:
                AlbumAdapter albumAdapter = (AlbumAdapter) owner;
                //onAddClick
                Function0<Unit> onAddClick=albumAdapter.onAddClick;
                // The adapter callback is optional, and when it is null a tap on the add entry
                // does nothing.
                if(onAddClick!=null){
                    onAddClick.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                MapComponent mapComponent2 = (MapComponent) owner;
                //onSearchBoxClickedListener
                Function0<Unit> onSearchBoxClickedListener=mapComponent2.getOnSearchBoxClickedListener();
                // With no listener registered on the map component, the search-box click is
                // dropped.
                if(onSearchBoxClickedListener!=null){
                    onSearchBoxClickedListener.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                PoiFoldedFeedActivity poiFoldedFeedActivity = (PoiFoldedFeedActivity) owner;
                PoiFoldedFeedActivity.Companion companion = PoiFoldedFeedActivity.Companion;
                // Returns a new FeedContext bound to the activity and tagged with the POI source
                // type, not Unit.
                return new FeedContext(poiFoldedFeedActivity,FeedSourceType.POI);
            default:
                NotePublishActivity notePublishActivity = (NotePublishActivity) owner;
                NotePublishActivity.Companion companion2 = NotePublishActivity.Companion;
                NoteEditFragment fragment=new NoteEditFragment();
                // Publish events from the new fragment are routed to a DialogActionLambda bound to
                // this activity with selector 7. The caller gets the fragment and is responsible
                // for showing it.
                fragment.setOnPublishCallback((Function1) new DialogActionLambda(notePublishActivity,7));
                return fragment;
        }

    }
}
