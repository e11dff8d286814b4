/*
 * Value mapper for Collectors.toMap in parseText: it applies each handler entry's function to the
 * held item, turning handlers into spans.
 */
package com.fenrevik.aiyum.foundation.richtext;

import java.util.Map;
import java.util.function.Function;

public final class SpanApplyFunction implements Function<Map.Entry<Class<?>, Function<RichTextItem, Object>>, Object> {
    public final RichTextItem span;

    public SpanApplyFunction(RichTextItem span) {
        this.span = span;
    }

    @Override
    public Object apply(Map.Entry<Class<?>, Function<RichTextItem, Object>> handler) {
        return handler.getValue().apply(span);
    }
}
