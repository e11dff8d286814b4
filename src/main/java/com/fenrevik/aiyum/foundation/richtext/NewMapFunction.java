/*
 * Used with computeIfAbsent in RichTextParser.registerHandler; it ignores the type key and creates
 * an empty mutable map for that type's handlers.
 */
package com.fenrevik.aiyum.foundation.richtext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class NewMapFunction implements Function<RichTextType, Map<Class<?>, Function<RichTextItem, Object>>> {
    public static final NewMapFunction INSTANCE = new NewMapFunction();

    @Override
    public Map<Class<?>, Function<RichTextItem, Object>> apply(RichTextType richTextType) {
        return new HashMap<>();
    }
}
