/** Stand-in for the maker's device-fingerprint SDK config: the MIME string of a content type. */
package com.meituan.android.common.dfingerprint;

import com.meituan.android.common.dfingerprint.network.ContentType;

public final class DFPConfigs {
    public static String getContentType(ContentType type) {
        switch (type) {
            case application_json:
                return "application/json";
            default:
                return "";
        }
    }
}
