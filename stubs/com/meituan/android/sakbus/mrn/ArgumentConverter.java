/** Stand-in for the maker's SAK bus SDK: turns the JS argument array into Java values (numbers Double, maps HashMap, arrays ArrayList). */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.bridge.ReadableArray;

public final class ArgumentConverter {
    private ArgumentConverter() {
    }

    public static Object[] convert(ReadableArray array) {
        return array == null ? new Object[0] : array.toArrayList().toArray();
    }
}
