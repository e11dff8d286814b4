/*
 * Writes each uuid that GetUUID reports into Mark's environment under "uuid", replacing the
 * previous value.
 */
package com.meituan.mark.ability.environment;

import android.content.Context;

import com.meituan.mark.baseline.Mark;
import com.meituan.uuid.UUIDListener;

public final class UuidUpdateListener implements UUIDListener {
    @Override
    public final void notify(Context context, String outerUuid) {
        Mark.updateEnvironment("uuid", outerUuid);
    }
}
