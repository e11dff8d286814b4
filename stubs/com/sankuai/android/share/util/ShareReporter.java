/** Stand-in for the maker's share SDK ShareReporter: reports the URL a poster's QR code carries (to the share event log). */
package com.sankuai.android.share.util;

import java.util.HashMap;

public final class ShareReporter {
    private ShareReporter() {
    }

    public static void reportQrCodeUrl(String codeId, String url, int length, int channel, String source) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("code_id", codeId);
        values.put("qrcode_url", url);
        values.put("url_length", length);
        values.put("channel", channel);
        values.put("source", source);
        ShareConstants.logEvent("share_qrcode_url", values);
    }
}
