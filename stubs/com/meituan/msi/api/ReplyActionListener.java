/** Stand-in for the maker's JS bridge schema registry: the schemas of the registered APIs (by scope and name), of registered beans and of event listeners, read by canIUse. */
package com.meituan.msi.api;

import com.meituan.msi.annotations.MsiApiMethod;
import com.google.gson.JsonElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ReplyActionListener {
    /** Page lifecycle names a page may listen to. */
    public static final Set<String> lifecycleMethods = new HashSet<>(Arrays.asList(
            "onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy", "onShow", "onHide", "onBack"));
    /** Response schemas of event listeners, by source and api name. */
    public static final Map<String, SchemaNode> listenerSchemas = new ConcurrentHashMap<>();
    private static final Map<String, SchemaNode> schemas = new ConcurrentHashMap<>();

    private ReplyActionListener() {
    }

    /** Records the schema of one API method under its scope and name. */
    public static void register(MsiApiMethod meta, Method method) {
        TouchAreaExpander schema = new TouchAreaExpander(meta.name(), method.getReturnType() != void.class,
                meta.isCallback(), meta.request(), meta.response());
        schemas.put(meta.scope() + meta.name(), schema);
    }

    /** Records a bean class (a component's parameters) under the key. */
    public static void registerBean(String key, Class<?> beanClass) {
        schemas.put(key, new CommentClickListener(key, beanClass));
    }

    public static SchemaNode find(String key, String source) {
        SchemaNode node = source != null ? schemas.get(source + ":" + key) : null;
        return node != null ? node : schemas.get(key);
    }

    /** The field names of a bean class (and of the beans it holds), as schema nodes. */
    public static ArrayList<SchemaNode> parseFields(Class<?> type) {
        return parseFields(type, 0);
    }

    private static ArrayList<SchemaNode> parseFields(Class<?> type, int depth) {
        ArrayList<SchemaNode> list = new ArrayList<>();
        if (type == null || depth > 4 || type.isPrimitive() || type.isArray() || type.isEnum()
                || type.getName().startsWith("java.") || type.getName().startsWith("android.")
                || JsonElement.class.isAssignableFrom(type)) {
            return list;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                list.add(new SchemaNode(field.getName(), parseFields(field.getType(), depth + 1)));
            }
        }
        return list;
    }
}
