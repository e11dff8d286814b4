/*
 * Returns the device UUID from GetUUID's synchronous lookup and is never null: a null or empty
 * result becomes "".
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.MtcSingleton;
import com.meituan.uuid.GetUUID;

import java.util.Objects;

public final class UuidUtils {
    @NonNull
    public static String getDeviceUuid() {
        GetUUID instance = GetUUID.getInstance();
        // Throws NullPointerException when MtcSingleton.Holder.INSTANCE is null.
        Objects.requireNonNull(MtcSingleton.Holder.INSTANCE);
        String syncUUID = instance.getSyncUUID(null, null);
        return TextUtils.isEmpty(syncUUID) ? "" : syncUUID;
    }
}
