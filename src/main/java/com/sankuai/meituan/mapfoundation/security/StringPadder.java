package com.sankuai.meituan.mapfoundation.security;

import android.text.TextUtils;

public final class StringPadder {
    private StringPadder() {
    }

    /**
     * 在字符串右侧用指定字符补齐到 MAX_LENGTH 长度
     */
    public static String padRight(String msg, char padder) {
        int length = MAX_LENGTH - msg.length();
        if (length <= 0) {
            return msg;
        }
        if (length <= 8192) return msg.concat(new String(new char[length]).replace("\u0000", String.valueOf(padder)));
        //模仿Apache Commons的StringUils.rightPad方法
        String pad = String.valueOf(padder);
        if (TextUtils.isEmpty(pad)) {
            pad = " ";
        }
        int padLen = pad.length();
        int strLen = MAX_LENGTH - msg.length();
        if (strLen <= 0) {
            return msg;
        }
        if (padLen == 1 && strLen <= 8192) {
            return padRight(msg, pad.charAt(0));
        }

        if (strLen == padLen) {
            return msg.concat(pad);
        } else if (strLen < padLen) {
            return msg.concat(pad.substring(0, strLen));
        } else {
            char[] padding = new char[strLen];
            char[] padChars = pad.toCharArray();
            for (int i = 0; i < strLen; i++) {
                padding[i] = padChars[i % padLen];
            }
            return msg.concat(new String(padding));
        }
    }

    static final int MAX_LENGTH = 32;

}
