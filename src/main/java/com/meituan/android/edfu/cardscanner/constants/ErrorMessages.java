/*
 * Static table mapping integer result codes to English messages. Codes 0 to 12 are detection
 * outcomes, 101 is a server error, and 1000 to 1009 plus 1199 cover page, camera, album and
 * network failures. The map is filled once when the class loads, so the order of the put calls has
 * no effect.
 */
package com.meituan.android.edfu.cardscanner.constants;

import java.util.HashMap;

public final class ErrorMessages {
    /**
     * Keys are boxed ints; each code appears once, so no put overwrites another.
     */
    public static HashMap<Integer, String> messages;

    static {
        messages = new HashMap<>();

        messages.put(0, "success");

        messages.put(-1, "model load failed");

        messages.put(1, "wrong type");           //错类型

        messages.put(2, "reflective");            //反光

        messages.put(3, "occlusion");              //遮挡

        messages.put(4, "blur");                        //模糊

        messages.put(5, "wrong side");            //错面

        messages.put(6, "oblique");                     //歪斜

        messages.put(7, "too far");                  //太远

        messages.put(8, "wrong rotation");          //倒像

        messages.put(9, "near margin");           //离边

        messages.put(10, "no object");              //无检测目标

        messages.put(11, "integrity error");  //不完整

        messages.put(12, "remark");

        messages.put(101, "server error");               //服务异常


        messages.put(1000, "invalid input page");

        messages.put(1001, "input config error");

        messages.put(1009, "sdk internal error");

        messages.put(1002, "start page failed");

        messages.put(1003, "open camera failed");

        messages.put(1004, "camera not authorized ");

        messages.put(1005, "open album failed");

        messages.put(1006, "album not authorized");

        messages.put(1007, "user cancel");

        messages.put(1008, "load image error");

        messages.put(1199, "network error");
    }

    /**
     * The int is autoboxed for the lookup, and HashMap.get returns null for a code not in the
     * table, for example 13 or 1010.
     */
    public static String getMessage(int errorCode) {
        return messages.get(errorCode);
    }
}
