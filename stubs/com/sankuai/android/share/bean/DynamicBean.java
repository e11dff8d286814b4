/** Stand-in for the share SDK's scan-code answer: carries the pid for a QR code link. */
package com.sankuai.android.share.bean;

public class DynamicBean {
    public Data data;

    public static class Data {
        public String scPid;
    }
}
