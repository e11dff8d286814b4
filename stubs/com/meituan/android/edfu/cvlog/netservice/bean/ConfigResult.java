/** Stand-in for the maker's camera log SDK: the sampling settings the log service hands out. */
package com.meituan.android.edfu.cvlog.netservice.bean;

public class ConfigResult {
    private Config result;

    public Config getResult() {
        return result;
    }

    /** Whether to upload; timeout and interval in seconds; JPEG quality; frames per session; width to shrink to. */
    public static class Config {
        private boolean upload;
        private int timeout;
        private int imagequality;
        private int interval;
        private int maxframe;
        private int imagewidth;

        public boolean getUpload() {
            return upload;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getImagequality() {
            return imagequality;
        }

        public int getInterval() {
            return interval;
        }

        public int getMaxframe() {
            return maxframe;
        }

        public int getImagewidth() {
            return imagewidth;
        }
    }
}
