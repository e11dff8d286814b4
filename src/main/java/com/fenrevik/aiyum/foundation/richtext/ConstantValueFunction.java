/*
 * Handler that ignores its item and returns the one stored object, so every parsed item receives
 * that same span instance.
 */
package com.fenrevik.aiyum.foundation.richtext;

import java.util.function.Function;

public final class ConstantValueFunction implements Function<RichTextItem, Object> {
    public final Object value;

    public ConstantValueFunction(Object value) {
        this.value = value;
    }

    @Override
    public Object apply(RichTextItem item) {
        return value;
    }
}
