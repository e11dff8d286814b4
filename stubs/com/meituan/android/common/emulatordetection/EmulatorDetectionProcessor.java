/** Stand-in for the maker's emulator-detection SDK: the emulator verdict of the MTGuard stand-in. */
package com.meituan.android.common.emulatordetection;

import com.meituan.android.common.mtguard.MTGuard;

public final class EmulatorDetectionProcessor {
    private EmulatorDetectionProcessor() {
    }

    /** "1" on an emulator build, else "0". */
    public static String getEmulatorInfo() {
        return MTGuard.isEmu() ? "1" : "0";
    }
}
