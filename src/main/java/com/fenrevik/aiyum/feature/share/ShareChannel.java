/*
 * Share targets and note actions, each carrying a fixed integer code; UNKNOWN uses 0.
 */
package com.fenrevik.aiyum.feature.share;

public enum ShareChannel {
    WEIXIN(1),
    COPY(2),
    WEIXIN_FRIENDS(3),
    EDITNOTE(4),
    DELETENOTE(5),
    UNKNOWN(0);

    public final int code;
    ShareChannel(int code) {this.code = code;}
}
