/*
 * Joins the values of several providers with a separator and skips any value already contained in
 * the text built so far; it returns null when no providers are given.
 */
package com.sankuai.meituan.mapsdk.internal;

public final class DistinctJoiner {

    public interface ValueProvider {
        String getValue();
    }

    public static String join(String separator, ValueProvider... providers) {
        if (providers != null && providers.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < providers.length; i++) {
                // The check is a substring test on the text joined so far, so after "ab" a later
                // value "a" is skipped.
                if (providers[i] != null && builder.indexOf(providers[i].getValue()) == -1) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    builder.append(providers[i].getValue());
                }
            }
            return builder.toString();
        }
        return null;
    }

    private DistinctJoiner() {}
}
