/*
 * Handles UUID delivery. When owner.setUuid reports true, it asks OneIdHandler for a one-id built
 * from the UUID, device id, serial and Android id, and stores it as the dpid environment value.
 */
package com.meituan.android.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.uuid.UUIDListener;

public final class UuidListener implements UUIDListener {
    public final StatisticsManager owner;
    public final OneIdHandler oneIdHandler;

    public UuidListener(StatisticsManager owner, OneIdHandler oneIdHandler) {
        this.owner = owner;
        this.oneIdHandler = oneIdHandler;
    }

    @Override
    public final void notify(Context context, String uuid) {
        // A false result from setUuid skips the lookup, and a null handler or an empty one-id
        // leaves dpid unchanged.
        if (owner.setUuid(uuid)) {
            if (oneIdHandler != null) {
                String oneId = oneIdHandler.getOneIdByDpid(uuid, ByteUtils.getDeviceId(owner.context),
                        AppUtil.getSerial(owner.context), ByteUtils.getAndroidId(owner.context));
                if (!TextUtils.isEmpty(oneId)) {
                    owner.putEnvironmentValue("dpid", oneId);
                }
            }
        }
    }
}
