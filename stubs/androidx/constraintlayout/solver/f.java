/** Stand-in for a shrinker-made helper class left in this library package: one-entry map builders. */
package androidx.constraintlayout.solver;

import java.util.HashMap;

public final class f {
    private f() {}

    /** A new HashMap holding the one entry {@code key} = {@code value}. */
    public static <K, V> HashMap<K, V> a(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** A request body holding the one entry objectKey = {@code objectKey}. */
    public static HashMap<String, String> b(String objectKey) {
        return a("objectKey", objectKey);
    }
}
