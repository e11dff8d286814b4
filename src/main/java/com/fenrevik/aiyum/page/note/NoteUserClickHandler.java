/*
 * Handles user taps in the dining-mate list of the eat-together view. A follow tap opens that
 * user's profile page, and a tap on the mate itself does nothing.
 */
package com.fenrevik.aiyum.page.note;

import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.feed.DiningMateListView;

public final class NoteUserClickHandler implements DiningMateListView.UserClickListener {
    public final EatTogetherView eatTogetherView;

    @Override
    public final void onFollowClick(DiningMateDTO diningMate) {
        String userId = diningMate.yumUserId;
        // A null or empty user id ignores the tap.
        if (userId == null || userId.length() <= 0) {
            return;
        }

        // The two trailing nulls are passed unchanged, and the link is dispatched with the
        // eat-together view's context.
        PortalLink portalLink = PortalLinks.guestOrMe(userId, null, null);
        YumPortal.dispatch(this.eatTogetherView.getContext(), portalLink.toUri());
    }

    public NoteUserClickHandler(EatTogetherView eatTogetherView) {
        this.eatTogetherView = eatTogetherView;
    }

    @Override
    public final void onMateClick(DiningMateDTO diningMate) {
    }
}
