/** Stand-in for the maker's JS bridge map component: the map's open API for native callers, and where its calls answer. */
package com.meituan.msi.lib.map.api.open;

public interface MapOpenApi {
    /** A native caller's answer: a result or an error code and message. */
    interface IMapResult {
        void onSuccess(Object result);

        void onError(int code, String message);
    }
}
