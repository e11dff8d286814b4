package com.meituan.mark.ability.environment;

import com.meituan.mark.baseline.Mark;
import com.meituan.uuid.UUIDChangedListener;

/**
 * The previous id is ignored, and the currently notified uuid is written each time.
 */
public final class UuidChangedListener implements UUIDChangedListener {
    public final String uuid;

    public UuidChangedListener(String outerUuid) {
        uuid = outerUuid;
    }

    @Override
    public final void notifyChanged(String previousUuid, String currentUuid) {
        Mark.updateEnvironment("uuid", currentUuid);
    }
}
