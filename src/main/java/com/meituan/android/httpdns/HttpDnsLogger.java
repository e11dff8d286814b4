/*
 * A logging hook that takes one string; the default no-op logger drops the text and only requires
 * the HttpDnsConfig singleton to be non-null.
 */
package com.meituan.android.httpdns;

import java.util.Objects;

public interface HttpDnsLogger {
    public static final NoopLogger DEFAULT_LOGGER = new NoopLogger();

    void log(String str);

    final class NoopLogger implements HttpDnsLogger {
        @Override
        public final void log(String str) {
            Objects.requireNonNull(HttpDnsConfig.getInstance());
        }
    }
}
