/*
 * Each tag kind paired with its markup path and item class; the parser's lookups scan values() in
 * declaration order.
 */
package com.fenrevik.aiyum.foundation.richtext;

public enum RichTextType {
    AT_USER("atUser", AtUserText.class),
    TOPIC("topic", TopicText.class);

    public final String path;
    public final Class<? extends RichTextItem> spanClass;

    <T extends RichTextItem> RichTextType(String path, Class<T> spanClass) {
        this.path = path;
        this.spanClass = spanClass;
    }
}
