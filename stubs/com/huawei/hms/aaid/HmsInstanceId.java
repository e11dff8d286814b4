/**
 * Stand-in for the Huawei HMS push SDK's HmsInstanceId (a device push service, not served). HMS
 * Core is not present here, so asking for a push token fails.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import java.io.IOException;

public class HmsInstanceId {
    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws IOException {
        throw new IOException("HMS Core push service is not available");
    }
}
