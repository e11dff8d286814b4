/**
 * Stand-in for the maker's privacy SDK: a TelephonyManager wrapper that answers null (or the
 * absent state) where the system refuses the read.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class MtTelephonyManager {
    private final TelephonyManager manager;
    public final String token;

    public MtTelephonyManager(Context context, String token) {
        this.manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.token = token;
    }

    public String getNetworkOperatorName() {
        try {
            return manager == null ? null : manager.getNetworkOperatorName();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getSimSerialNumber() {
        try {
            return manager == null ? null : manager.getSimSerialNumber();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getSubscriberId() {
        try {
            return manager == null ? null : manager.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getSimState() {
        try {
            return manager == null ? TelephonyManager.SIM_STATE_ABSENT : manager.getSimState();
        } catch (RuntimeException e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    @SuppressWarnings("MissingPermission")
    public List<CellInfo> getAllCellInfo() {
        try {
            return manager == null ? null : manager.getAllCellInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
