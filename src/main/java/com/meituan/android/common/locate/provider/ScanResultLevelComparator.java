/*
 * Orders ScanResult objects by signal level, strongest first: levels -40 and -70 compare as -1, so
 * -40 sorts ahead; equal levels compare as 0.
 */
package com.meituan.android.common.locate.provider;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public final class ScanResultLevelComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        ScanResult arg0 = (ScanResult) o1;
        ScanResult arg1 = (ScanResult) o2;
        if (arg0.level < arg1.level) {
            return 1;
        } else if (arg0.level > arg1.level) {
            return -1;
        } else {
            return 0;
        }
    }
}
