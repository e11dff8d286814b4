/*
 * Orders BeaconRecords by descending RSSI; for left -40 and right -70 it returns -30, so the
 * stronger -40 sorts first.
 */
package com.meituan.android.common.locate.ble;

import com.meituan.android.common.locate.provider.BeaconRecord;

import java.util.Comparator;

public final class SignalStrengthComparator implements Comparator {
    @Override
    public final int compare(Object l, Object r) {
        BeaconRecord left = (BeaconRecord) l;
        BeaconRecord right = (BeaconRecord) r;
        return right.rssi - left.rssi;
    }
}
