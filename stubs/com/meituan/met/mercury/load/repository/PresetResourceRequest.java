/** Stand-in for the maker's resource loader: a request for a business's preset resources (those shipped with the app), answered through its callback. */
package com.meituan.met.mercury.load.repository;

import com.meituan.met.mercury.load.core.v;

public final class PresetResourceRequest extends BaseLoadRequest {
    public v loadCallback;

    public v getLoadCallback() {
        return loadCallback;
    }
}
