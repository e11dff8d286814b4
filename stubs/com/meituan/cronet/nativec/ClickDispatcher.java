/** Stand-in for the maker's Cronet SDK: the dispatch settings written to the native engine (connect, pre-connect and DNS items, by priority). */
package com.meituan.cronet.nativec;

public class ClickDispatcher {
    public long dnsTimeout;
    public boolean complexEnabled;

    public interface PriorityItem {
        long getPriority();
    }

    public static class ConnectConfigItem implements PriorityItem {
        public long priority;
        public String providerName;
        public boolean enabledFlag;
        public long cacheTtl;

        @Override
        public long getPriority() {
            return priority;
        }

        public String getProviderName() {
            return providerName;
        }
    }

    public static class PreConnectItem implements PriorityItem {
        public long priority;
        public long timeout;

        @Override
        public long getPriority() {
            return priority;
        }
    }
}
