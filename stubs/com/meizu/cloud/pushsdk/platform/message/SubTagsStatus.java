/** Stand-in for the Meizu push SDK (a device push service, not served): the SubTagsStatus answer of the push platform. */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SubTagsStatus{code=" + code + ", message=" + message + "}";
    }
}
