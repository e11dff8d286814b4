/*
 * Holds one static list shared across the process; this class only creates it empty.
 */
package com.sankuai.meituan.fingerprint;

import java.util.ArrayList;

public final class FingerprintRegistry {

    public static final ArrayList fingerprints = new ArrayList<>();
}
