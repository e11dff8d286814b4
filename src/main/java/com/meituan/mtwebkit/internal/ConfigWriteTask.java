/*
 * Replays a captured batch of config edits onto the editor reached through the owner. It
 * optionally wipes the existing config first, then applies each snapshot entry according to its
 * runtime type. The removal marker or null deletes the key, and Boolean, Integer, Long, Float,
 * String and Set values go to the matching typed setter.
 */
package com.meituan.mtwebkit.internal;

import java.util.Map;
import java.util.Set;

public final class ConfigWriteTask implements Runnable {

    public final LikeReplyCallback.ConfigEditorOwner owner;
    public final LikeReplyCallback.ConfigSnapshot snapshot;

    public ConfigWriteTask(LikeReplyCallback.ConfigEditorOwner owner, LikeReplyCallback.ConfigSnapshot snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        // Clearing runs before the loop, so values written from the same snapshot survive the
        // wipe.
        if (snapshot.clearAll) {
            owner.outer.editor.clearByDefaultConfig();
        }
        for (Map.Entry<String, Object> entry : snapshot.values.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            // The marker is matched by identity. A value of any type not listed below, such as
            // Double, matches no branch and is skipped without error.
            if (value == LikeReplyCallback.REMOVED_MARKER || value == null) {
                owner.outer.editor.remove(key);
            } else if (value instanceof Boolean) {
                owner.outer.editor.setBoolean(key, (boolean) value);
            } else if (value instanceof Integer) {
                owner.outer.editor.setInteger(key, (int) value);
            } else if (value instanceof Long) {
                owner.outer.editor.setLong(key, (long) value);
            } else if (value instanceof Float) {
                owner.outer.editor.setFloat(key, (float) value);
            } else if (value instanceof String) {
                owner.outer.editor.setString(key, (String) value);
            } else if (value instanceof Set) {
                // noinspection unchecked
                owner.outer.editor.setStringSet(key, (Set<String>) value);
            }
        }
    }
}
