/*
 * Writes the uuid into Mark's environment in every process and keeps it current. The synchronous
 * value is written at once, and UuidUpdateListener and UuidChangedListener write later values. It
 * then initializes OneId and requests the union id, which is delivered to OneIdCallback.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.uuid.GetUUID;

@MarkLaunchTask
public class UuidTask extends MarkTask {
    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final int priority() {
        return 2000;
    }

    @Override
    public final boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public final void execute(Application application) {
        String outerUuid = GetUUID.getInstance().getSyncUUID(application, new UuidUpdateListener());
        // The value returned by getSyncUUID is written directly, in addition to whatever the
        // passed listener later reports.
        Mark.updateEnvironment("uuid", outerUuid);
        // On a uuid change, the newly notified uuid is written to the environment
        GetUUID.getInstance().registerUUIDChangedListener(new UuidChangedListener(outerUuid));

        OneIdHandler handler = OneIdHandler.getInstance(application);
        handler.init();
        handler.getOneId(new OneIdCallback());
    }
}
