/*
 * Maps network-quality codes to rank indices and text labels, copies two class names into a string
 * map, and passes an exception message to t.a with a prefix. It also takes push-token callbacks
 * and passes each non-empty token to Mark under the key "pushToken". Every helper is static except
 * the callback, which runs on the shared INSTANCE.
 */
package com.dianping.nvnetwork.shark.monitor.media;

import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushChannelConstants;
import com.meituan.mark.baseline.Mark;
import com.vivo.push.util.t;

import java.util.HashMap;

public final class MediaSignalHelper implements PushChannelConstants.TokenCallback {

    public static final MediaSignalHelper INSTANCE = new MediaSignalHelper();

    /**
     * Writes rttClass's name under curRttKey and then emaRttClass's name under emaRttKey, so if
     * both keys are equal the second name wins.
     */
    public static void putClassNames(Class<?> rttClass, HashMap<String, String> extMap, String curRttKey, Class<?> emaRttClass, String emaRttKey) {
        extMap.put(curRttKey, rttClass.getName());
        extMap.put(emaRttKey, emaRttClass.getName());
    }


    public static void logException(Exception e, StringBuilder sb, String logPrefix) {
        // Appends to the caller's builder, so any text already in sb goes out ahead of the
        // message.
        sb.append(e.getMessage());
        t.a(logPrefix, sb.toString());
    }


    /**
     * Reorders the codes 1 to 5 into the ranks 0 to 4, for example 4 gives 0 and 2 gives 1; any
     * other code reaches throw null, which raises a NullPointerException.
     */
    public static int toRankIndex(int mNetQuality) {
        switch (mNetQuality) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 0;
            case 5:
                return 4;
            default:
                throw null;
        }
    }

    public static String qualityLabel(int quality) {
        if (quality == 1) {
            return "UnKnown";
        }
        if (quality == 2) {
            return "OFFLINE";
        }
        if (quality == 3) {
            return "VeryBAD";
        }
        if (quality == 4) {
            return "BAD";
        }
        if (quality == 5) {
            return "POOR";
        }
        if (quality == 6) {
            return "MODERATE";
        }
        if (quality == 7) {
            return "GOOD";
        }
        // Any code outside 1 to 7 gets the four-letter text "null", not a null reference.
        return "null";
    }

    @Override
    public void updatePushToken(String token) {
        // TextUtils.isEmpty is true for both null and "", so neither one overwrites a stored
        // token.
        if (!TextUtils.isEmpty(token)) {
            Mark.updateEnvironment("pushToken", token);
        }
    }
}
