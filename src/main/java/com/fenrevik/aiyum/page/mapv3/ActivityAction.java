/*
 * Kotlin no-arg callback bound to MapV3Activity; kind chooses between opening the guest page and
 * computing the activity's lazy value.
 */
package com.fenrevik.aiyum.page.mapv3;

import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

public final class ActivityAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MapV3Activity activity;

    public ActivityAction(MapV3Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Kind 0 opens the guest page only when guestId is set, then returns kotlin.Unit.INSTANCE. Every
        // other kind returns initLazyValue's result.
        switch (kind) {
            case 0:
                MapV3Activity host = this.activity;
                String id = host.guestId;
                if (id != null) {
                    // Builds the guest link from the id alone, leaving both other arguments null,
                    // and dispatches its URI with the activity as host.
                    PortalLink builder = PortalLinks.guest(id, null, null);
                    YumPortal.dispatch(host, builder.toUri());
                }
                break;
            default:
                // Returns directly, skipping the Unit return below.
                return MapV3Activity.initLazyValue(this.activity);
        }
        return kotlin.Unit.INSTANCE;
    }
}
