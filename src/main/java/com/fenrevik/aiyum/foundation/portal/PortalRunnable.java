/*
 * Deferred action built from a context and payload: kind 0 opens the guest page from a user-info
 * response, and any other kind passes a string payload to the add-restaurant activity.
 */
package com.fenrevik.aiyum.foundation.portal;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity;

public final class PortalRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final Object payload;

    public PortalRunnable(Context context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 0:
                // The caller must already have checked that the body and its yumUserId are
                // present; a null sourceUri means no city parameters carry over.
                final Response<YumPortal.UserInfoResponse> response = (Response<YumPortal.UserInfoResponse>) payload;
                YumPortal.openGuest(context, response.body().yumUserId, null);
                break;
            default:
                // Any kind other than 0 requires context to be a YumAddRestaurantActivity, or this
                // cast throws ClassCastException.
                YumAddRestaurantActivity activity = (YumAddRestaurantActivity) context;
                String json = (String) payload;
                activity.submitRestaurant(json);
                break;
        }
    }
}
