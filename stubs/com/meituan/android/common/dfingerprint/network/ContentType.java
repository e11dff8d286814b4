/** Stand-in for the maker's device-fingerprint SDK: the content types its network layer names. */
package com.meituan.android.common.dfingerprint.network;

public enum ContentType {
    application_json
}
