/*
 * Builds and parses iyum links. A Route picks the URI authority and an ordered list of its known
 * query keys, and params holds the values added through addParam. toUri writes the route's own
 * keys first, in declared order, then any other keys in the map, skipping null values in both
 * passes. parse goes the other way: it matches the authority to a Route and keeps only query names
 * that equal a QueryKey name, so a parsed link may carry keys its Route does not list.
 */
package com.fenrevik.aiyum.foundation.portal;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class PortalLink {

    /**
     * Abstracts a query parameter name so that params and Route.keys can hold any key type, not
     * only QueryKey; toUri compares keys by identity.
     */
    public interface ParamKey {
        String getName();
    }

    public enum QueryKey implements ParamKey {
        ALBUM_ID("albumId"),
        POI_ID("poiId"),
        COMMENT_ID("commentId"),
        NOTE_ID("noteId"),
        ROOT_COMMENT_ID("rootCommentId"),
        REPLY_COMMENT_ID("replyCommentId"),
        GUEST_USER_ID("guestUserId"),
        CITY_ID("cityId"),
        CITY_NAME("cityName"),
        MAP_POI_ID("mapPoiId"),
        TARGET_USER_ID("targetUserId"),
        TARGET_USER_NAME("targetUserName"),
        TARGET_USER_AVATAR_URL("targetUserAvatarURL"),
        FROM_HOME_CARD("fromHomeCard"),
        RANK_ID("rankId"),
        CATEGORY_NAME("categoryName"),
        FROM_PERSONAL_RANKING("fromPersonalRanking"),
        ADD_RESTAURANT_SOURCE("addRestaurantSource"),
        REFER("refer"),
        INITIAL_AREA_NAME("initialAreaName"),
        SHOULD_ANCHOR_TO_USER_LOCATION("shouldAnchorToUserLocation");

        QueryKey(String queryName) {
            this.queryName = queryName;
        }

        @Override
        public final String getName() {
            return queryName;
        }

        /**
         * The literal query parameter name, which parse matches exactly and case-sensitively.
         */
        public final String queryName;
    }

    public enum Route {

        USER("user"),
        MESSAGE("message"),
        POI("poi", QueryKey.POI_ID, QueryKey.REFER),
        NOTE("note", QueryKey.NOTE_ID, QueryKey.ROOT_COMMENT_ID, QueryKey.REPLY_COMMENT_ID),
        ME("me"),
        GUEST("guest", QueryKey.GUEST_USER_ID, QueryKey.CITY_ID, QueryKey.CITY_NAME),
        ALBUM("album", QueryKey.ALBUM_ID, QueryKey.POI_ID),
        ALBUM_CREATE("albumCreate"),
        ALBUM_MAP("albumMap", QueryKey.ALBUM_ID),
        ALBUM_LIST("albumList"),
        CATEGORY_MAP("categoryMap", QueryKey.RANK_ID),
        CATEGORY_RANKING("categoryRankList", QueryKey.RANK_ID),
        CATEGORY_RECOMMENDER_INTRO("categoryRecommenderIntro", QueryKey.RANK_ID, QueryKey.CATEGORY_NAME),
        HISTORY("poiFeedHistory"),
        TOPIC("topic"),
        MAP("map", QueryKey.MAP_POI_ID),
        MAP_V3("mapV3", QueryKey.MAP_POI_ID, QueryKey.TARGET_USER_ID, QueryKey.TARGET_USER_NAME,
                QueryKey.FROM_HOME_CARD, QueryKey.REFER),
        LOCATION_SELECTION("locationSelection", QueryKey.INITIAL_AREA_NAME, QueryKey.SHOULD_ANCHOR_TO_USER_LOCATION),
        TASTE_LOADING("tasteLoading"),
        ADD_RESTAURANT("addRestaurant", QueryKey.ADD_RESTAURANT_SOURCE);

        Route(String path, ParamKey... paramKey) {
            this.path = path;
            this.keys = paramKey;
        }

        public final String path;
        public final ParamKey[] keys;
    }

    public PortalLink(Route route) {
        this.route = route;
    }

    public final Uri toUri() {
        Uri.Builder builder = new Uri.Builder().scheme("iyum").authority(route.path);
        for (ParamKey key : route.keys) {
            String s = params.get(key);
            if (s != null) {
                builder.appendQueryParameter(key.getName(), s);
            }
        }
        // The second pass appends keys that the route does not declare; HashMap iteration order is
        // unspecified, so these extras come out in no fixed order.
        for (Map.Entry<ParamKey, String> entry : params.entrySet()) {
            ParamKey key = entry.getKey();
            String value = entry.getValue();
            boolean knownKey = false;
            for (ParamKey paramKey : route.keys) {
                if (paramKey == key) {
                    knownKey = true;
                    break;
                }
            }
            if (!knownKey && value != null) {
                builder.appendQueryParameter(key.getName(), value);
            }
        }
        return builder.build();
    }

    /**
     * Returns null when the authority matches no Route; for a repeated query name,
     * getQueryParameter yields only its first value.
     */
    public static PortalLink parse(Uri uri) {
        String path = uri.getAuthority();
        Route route = null;
        for (Route r : Route.values()) {
            if (r.path.equals(path)) {
                route = r;
                break;
            }
        }
        if (route == null) {
            return null;
        }
        PortalLink link = new PortalLink(route);
        for (String name : uri.getQueryParameterNames()) {
            QueryKey queryKey = null;
            for (QueryKey qk : QueryKey.values()) {
                if (qk.getName().equals(name)) {
                    queryKey = qk;
                    break;
                }
            }
            String value = uri.getQueryParameter(name);
            if (queryKey != null && value != null) {
                link.params.put(queryKey, value);
            }
        }
        return link;
    }

    /**
     * Puts or replaces the value for key and returns this for chaining; a null value is stored but
     * left out by toUri.
     */
    public final PortalLink addParam(ParamKey key, String value) {
        params.put(key, value);
        return this;
    }

    public final Route route;
    public final HashMap<ParamKey, String> params = new HashMap<>();
}
