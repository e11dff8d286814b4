/*
 * Factory methods that build PortalLinks for common pages, filling in only the parameters each
 * route needs and dropping optional ones that are absent or meaningless.
 */
package com.fenrevik.aiyum.foundation.portal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.poi.PageName;

public final class PortalLinks {

    public static PortalLink guest(@NonNull String guestUserId, @Nullable Integer cityId, @Nullable String cityName) {
        PortalLink link = new PortalLink(PortalLink.Route.GUEST);
        link.addParam(PortalLink.QueryKey.GUEST_USER_ID, guestUserId);
        // City parameters are added only for a positive cityId, and cityName only alongside it;
        // e.g. cityId 0 with cityName "X" yields just guestUserId.
        if (cityId != null && cityId > 0) {
            link.addParam(PortalLink.QueryKey.CITY_ID, String.valueOf(cityId));
            if (cityName != null && !cityName.isEmpty()) {
                link.addParam(PortalLink.QueryKey.CITY_NAME, cityName);
            }
        }
        return link;
    }

    public static PortalLink guestOrMe(@NonNull String guestUserId, @Nullable Integer cityId, @Nullable String cityName) {
        // Your own profile goes to the me route with no parameters, so cityId and cityName are
        // dropped.
        if (guestUserId.equals(AccountManager.INSTANCE.getUserId())) {
            return new PortalLink(PortalLink.Route.ME);
        }
        return guest(guestUserId, cityId, cityName);
    }

    public static PortalLink note(@NonNull String noteId, @Nullable String rootCommentId, @Nullable String replyCommentId) {
        PortalLink link = new PortalLink(PortalLink.Route.NOTE);
        link.addParam(PortalLink.QueryKey.NOTE_ID, noteId);
        // The two comment ids are optional and independent; either can be set without the other.
        if (rootCommentId != null) {
            link.addParam(PortalLink.QueryKey.ROOT_COMMENT_ID, rootCommentId);
        }
        if (replyCommentId != null) {
            link.addParam(PortalLink.QueryKey.REPLY_COMMENT_ID, replyCommentId);
        }
        return link;
    }

    public static PortalLink poi(@NonNull String poiId, @Nullable PageName origin) {
        PortalLink link = new PortalLink(PortalLink.Route.POI);
        link.addParam(PortalLink.QueryKey.POI_ID, poiId);
        // A null origin stores a null refer, which toUri then omits.
        link.addParam(PortalLink.QueryKey.REFER, origin != null ? origin.name : null);
        return link;
    }

    public static PortalLink album(@NonNull String albumId) {
        PortalLink link = new PortalLink(PortalLink.Route.ALBUM);
        link.addParam(PortalLink.QueryKey.ALBUM_ID, albumId);
        return link;
    }

    public static PortalLink addRestaurant(@Nullable String sourceCode) {
        PortalLink link = new PortalLink(PortalLink.Route.ADD_RESTAURANT);
        // Likewise a null sourceCode stores null and produces no addRestaurantSource parameter.
        link.addParam(PortalLink.QueryKey.ADD_RESTAURANT_SOURCE, sourceCode);
        return link;
    }
}
