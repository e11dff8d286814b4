/*
 * Builds fixed integer lookup tables for zoom modes during class initialisation. The first table
 * is indexed by ZoomMode ordinal, so TENCENT, AMAP and MEITUAN map to 1, 2 and 3 whatever their
 * declaration order. Any mode not listed keeps 0. Each assignment is wrapped so that a
 * NoSuchFieldError leaves its slot at 0 and initialisation continues.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

public final class ZoomModeMapping {
    /**
     * The table is sized by ZoomMode.values(), so it has exactly one slot per enum constant.
     */
    public static final int[] $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode = new int[ZoomMode.values().length];
    public static final int[] modeCodes;

    static {
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.TENCENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.AMAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.MEITUAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Five entries, where each value is its index plus one: index 2 holds 3.
        int[] iArr = new int[5];
        modeCodes = iArr;
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e2) {
        }
        try {
            modeCodes[1] = 2;
        } catch (NoSuchFieldError e3) {
        }
        try {
            modeCodes[2] = 3;
        } catch (NoSuchFieldError e4) {
        }
        try {
            modeCodes[3] = 4;
        } catch (NoSuchFieldError e5) {
        }
        try {
            modeCodes[4] = 5;
        } catch (NoSuchFieldError e6) {
        }
    }
}
