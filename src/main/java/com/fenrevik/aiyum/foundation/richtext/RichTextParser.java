/*
 * Converts between items and inline tags of the form @@{path?key=value}@@. A static block reflects
 * once over each RichTextType's class, mapping annotation keys to fields, and builds default color
 * and typeface spans per type. toMarkup writes an item's non-null fields as query parameters.
 * parseText parses each tag as a Uri, instantiates the matching type, and fills fields from the
 * query. It then merges copied defaults with spans from this instance's handlers and appends the
 * rendered item.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class RichTextParser {
    /**
     * For each type, maps a tag parameter key to its annotated field; two fields with one key
     * leave whichever getFields returned last.
     */
    public static final HashMap<RichTextType, Map<String, Field>> fieldsByType;

    /**
     * For each type, maps a span class to its default span; a type missing here gets no defaults.
     */
    public static final HashMap<RichTextType, Map<Class<?>, Object>> defaultStyles;

    static {
        fieldsByType = new HashMap<>();

        for (RichTextType type : RichTextType.values()) {
            // getFields returns only public fields, inherited ones included, so an annotated
            // non-public field is never mapped.
            Field[] declaredFields = type.spanClass.getFields();
            HashMap<String, Field> params = new HashMap<>();
            for (Field field : declaredFields) {
                RichTextField annotation = field.getAnnotation(RichTextField.class);
                if (annotation != null) {
                    field.setAccessible(true);
                    params.put(annotation.value(), field);
                }
            }
            fieldsByType.put(type, params);
        }

        defaultStyles = new HashMap<>();

        HashMap<Class<?>, Object> atUserStyles = new HashMap<>();
        // Keys are span classes, so a handler registered for ForegroundColorSpan or TypefaceSpan
        // replaces this default in parseText.
        atUserStyles.put(ForegroundColorSpan.class, new ForegroundColorSpan(Color.parseColor("#1165C4")));
        atUserStyles.put(TypefaceSpan.class, new TypefaceSpan(Typeface.create((Typeface) null, 400, false)));
        defaultStyles.put(RichTextType.AT_USER, atUserStyles);

        HashMap<Class<?>, Object> topicStyles = new HashMap<>();
        topicStyles.put(ForegroundColorSpan.class, new ForegroundColorSpan(Color.parseColor("#1165C4")));
        topicStyles.put(TypefaceSpan.class, new TypefaceSpan(Typeface.create((Typeface) null, 400, false)));
        defaultStyles.put(RichTextType.TOPIC, topicStyles);
    }

    /**
     * Per instance: for each type, maps a span class to a function that builds that span from the
     * parsed item.
     */
    public final HashMap<RichTextType, Map<Class<?>, Function<RichTextItem, Object>>> customHandlers = new HashMap<>();

    /**
     * Matches the item's exact runtime class, so subclasses give null. For example, id 7 and name
     * abc give "@@{atUser?yumUserId=7&name=abc}@@". Parameter order follows HashMap iteration.
     */
    public static String toMarkup(RichTextItem richTextItem) {
        Class<? extends RichTextItem> spanClass = richTextItem.getClass();

        RichTextType foundType = null;
        RichTextType[] allTypes = RichTextType.values();
        int typesLength = allTypes.length;
        int i = 0;
        while (true) {
            if (i >= typesLength) {
                break;
            } else {
                RichTextType richTextType = allTypes[i];
                if (richTextType.spanClass.equals(spanClass)) {
                    foundType = richTextType;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (foundType != null) {
            Uri.Builder builder = new Uri.Builder().path(foundType.path);
            // Inverts key-to-field into field-to-key; the merger only applies if two keys share
            // one field.
            Map<Field, String> params = fieldsByType.get(foundType).entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey, KeepFirstMerger.INSTANCE));
            for (Field field : params.keySet()) {
                try {
                    // Null values are left out of the tag, and an access failure skips that field
                    // silently.
                    Object value = field.get(richTextItem);
                    if (value != null) {
                        builder.appendQueryParameter(params.get(field), value.toString());
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            return "@@{" + builder.build() + "}@@";
        }

        return null;
    }

    // Handlers are always registered for AT_USER items.
    public RichTextParser registerHandler(Class<?> spanType, Function<RichTextItem, Object> handler) {
        Map<Class<?>, Function<RichTextItem, Object>> handlers =
                this.customHandlers.computeIfAbsent(RichTextType.AT_USER, NewMapFunction.INSTANCE);
        // A later handler for the same span class replaces the earlier one; returning this allows
        // chained calls.
        handlers.put(spanType, handler);
        return this;
    }

    // Replaces each @@{path?key=value}@@ tag with the styled text of its item; tags that cannot be
    // resolved are kept as plain text.
    public SpannableStringBuilder parseText(String rawText) {
        if (rawText == null) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        int startPos = 0;
        int rawTextLength = rawText.length();
        while (true) {
            // For example, "hi @@{atUser?name=abc&yumUserId=7}@@!" copies "hi ", renders "@abc",
            // and the last pass copies "!".
            int startIndex = rawText.indexOf("@@{", startPos);
            if (startIndex == -1) {
                spannableStringBuilder.append(rawText.substring(startPos, rawTextLength));
                break;
            }

            int endIndex = rawText.indexOf("}@@", startIndex);
            if (endIndex == -1) {
                spannableStringBuilder.append(rawText.substring(startPos, rawTextLength));
                break;
            }

            if (startIndex > startPos) {
                spannableStringBuilder.append(rawText.substring(startPos, startIndex));
            }

            // The +3 skips the three-character "@@{" marker, and the later endIndex + 3 skips
            // "}@@".
            String tag = rawText.substring(startIndex + 3, endIndex);

            Uri parsedUri;
            try {
                parsedUri = Uri.parse(tag);
            } catch (Exception ignored) {
                startPos = endIndex + 3;
                spannableStringBuilder.append(rawText.substring(startIndex, startPos));
                continue;
            }

            RichTextType foundType = null;
            // The path must equal the type's path exactly, so "/atUser" matches no type.
            String path = parsedUri.getPath();
            for (RichTextType type : RichTextType.values()) {
                if (type.path.equals(path)) {
                    foundType = type;
                    break;
                }
            }
            if (foundType == null) {
                startPos = endIndex + 3;
                spannableStringBuilder.append(rawText.substring(startIndex, startPos));
                continue;
            }

            RichTextItem richTextItem;
            try {
                // Needs an accessible no-argument constructor; if that fails, the raw tag is kept.
                richTextItem = foundType.spanClass.newInstance();
            } catch (Exception ignored) {
                startPos = endIndex + 3;
                spannableStringBuilder.append(rawText.substring(startIndex, startPos));
                continue;
            }

            Map<String, Field> params = fieldsByType.get(foundType);
            // Unknown keys are ignored. For a repeated key, getQueryParameter gives the first
            // decoded value. A failed set leaves that field at its default.
            for (String query : parsedUri.getQueryParameterNames()) {
                Field field = params.get(query);
                if (field != null) {
                    try {
                        field.set(richTextItem, parsedUri.getQueryParameter(query));
                    } catch (Exception ignored) {
                    }
                }
            }

            // Copying keeps per-item changes out of the shared static table.
            HashMap<Class<?>, Object> spans = new HashMap<>(
                    defaultStyles.getOrDefault(foundType, new HashMap<>()));
            // Each item gets its own copy of a shared default span, so earlier items keep theirs.
            spans.replaceAll((k, v) -> v instanceof ForegroundColorSpan
                    ? new ForegroundColorSpan(((ForegroundColorSpan) v).getForegroundColor())
                    : v instanceof TypefaceSpan ? new TypefaceSpan(((TypefaceSpan) v).getTypeface()) : v);

            // Handler spans are built from the filled item and overwrite any default span of the
            // same class.
            spans.putAll(customHandlers.getOrDefault(foundType, new HashMap<>()).entrySet()
                    .stream().collect(Collectors.toMap(Map.Entry::getKey, new SpanApplyFunction(richTextItem))));

            spannableStringBuilder.append(richTextItem.buildText(spans.values()));

            startPos = endIndex + 3;
        }
        return spannableStringBuilder;
    }
}
