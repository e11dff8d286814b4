/*
 * Holds two string variants and returns one of them according to the shared static mode: first
 * when mode is 0, otherwise second, which applies under the default of 1. Variant is an inner
 * class, so instances are made through newVariant on INSTANCE.
 */
package com.meituan.android.common.metricx.helpers;

public final class VariantSelector {
    public static final VariantSelector INSTANCE = new VariantSelector();

    public static int mode = 1;

    private VariantSelector() {
    }

    public final class Variant {
        public String first;
        public String second;

        public Variant(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public final String getValue() {
            if (mode == 0) {
                return first;
            }
            return second;
        }
    }

    public final Variant newVariant(String first, String second) {
        return new Variant(first, second);
    }
}
