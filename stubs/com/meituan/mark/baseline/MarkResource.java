/**
 * Stand-in for the maker's Mark launch framework: an optional module object registered under a key
 * in the app's service registry (com.sankuai.meituan.serviceloader.ServiceLoader, looked up by name
 * so that a build without the registry just finds no resource).
 */
package com.meituan.mark.baseline;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public abstract class MarkResource {

    public abstract Object get();

    /** The object of the resource registered under {@code key}, or null when there is none. */
    public static Object getResource(String key) {
        try {
            Class<?> loader = Class.forName("com.sankuai.meituan.serviceloader.ServiceLoader");
            Method load = loader.getMethod("loadServices", Class.class, String.class, Object[].class);
            List<?> resources = (List<?>) load.invoke(null, MarkResource.class, key, new Object[0]);
            if (resources != null && !resources.isEmpty() && resources.get(0) instanceof MarkResource) {
                return ((MarkResource) resources.get(0)).get();
            }
        } catch (ReflectiveOperationException e) {
            Log.w("Mark", "no resource registry for " + key + ": " + e);
        }
        return null;
    }
}
