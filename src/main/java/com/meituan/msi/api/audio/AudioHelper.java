/*
 * Small static helpers for the audio calls: storing a map under a key while starting a fresh one,
 * logging an exception message through MsiLog, and turning a state number into a result code.
 */
package com.meituan.msi.api.audio;

import com.meituan.msi.log.MsiLog;

import java.util.HashMap;
import java.util.Map;

public final class AudioHelper {

    /**
     * Stores value under key in map, then returns a new empty HashMap with initial capacity size
     * for the caller to fill next.
     */
    public static Map putAndCreate(Map map, String key, Map value,int size){
        map.put(key, value);
        return new HashMap(size);
    }

    public static void logException(Exception e, StringBuilder builder){
        // The message is appended to whatever prefix the caller already wrote, so builder itself
        // is changed.
        builder.append(e.getMessage());
        MsiLog.e(builder.toString());
    }
    public static int[] newIntArray() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /**
     * States 1 to 3 map to themselves, and 4 to 8 map to 7, 9, 10, 11 and 12, so 5 gives 9.
     */
    public static int convertCode(int state){
        if (state == 1) {
            return 1;
        } else if (state == 2) {
            return 2;
        } else if (state == 3) {
            return 3;
        } else if (state == 4) {
            return 7;
        } else if (state == 5) {
            return 9;
        } else if (state == 6) {
            return 10;
        } else if (state == 7) {
            return 11;
        } else if (state == 8) {
            return 12;
        }
        throw null;
    }
}
