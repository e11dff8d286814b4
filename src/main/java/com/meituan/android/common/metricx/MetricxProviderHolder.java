/*
 * Holds the single optional host-supplied AbstractInfoProvider that AppInfoProvider consults
 * before any other source. The base provider returns "unknown" defaults: null for most strings, -1
 * for numbers and "" for the build tag. AppInfoProvider treats those as not supplied and falls
 * through, so a subclass need only override the values it knows.
 */
package com.meituan.android.common.metricx;

import androidx.annotation.AnyThread;

public final class MetricxProviderHolder {
    /**
     * Null until set; AppInfoProvider checks it on every call, and the field has no
     * synchronisation, so a newly set provider may not be seen at once by other threads.
     */
    public AbstractInfoProvider provider;

    private MetricxProviderHolder() {
    }

    public static abstract class AbstractInfoProvider {
        @AnyThread
        public String getAppId() {
            return null;
        }

        @AnyThread
        public String getAppName() {
            return null;
        }

        @AnyThread
        public String getVersionName() {
            return null;
        }

        @AnyThread
        public long getUid() {
            return -1L;
        }

        @AnyThread
        public String getChannel() {
            return null;
        }

        @AnyThread
        public String getToken() {
            return null;
        }

        @AnyThread
        public long getTimestamp() {
            return -1L;
        }

        /**
         * Returns "" rather than null; AppInfoProvider's isEmpty check treats both the same.
         */
        @AnyThread
        public String getBuildTag() {
            return "";
        }

        @AnyThread
        public String getDeviceUuid() {
            return null;
        }

        @AnyThread
        public String getUnionId() {
            return null;
        }

        @AnyThread
        public String getAccessKey() {
            return null;
        }

        @AnyThread
        public long getVersionCode() {
            // AppInfoProvider accepts any version code of 0 or more, so this -1 sends it to the
            // package lookup.
            return -1;
        }
    }

    public static final class Instance {
        /**
         * Created eagerly when Instance is loaded, so instance itself is never null.
         */
        public static MetricxProviderHolder instance = new MetricxProviderHolder();

        private Instance() {
        }
    }
}
