/** Stand-in for the maker's Horn config SDK: one config fetch of the pre-refactor client (key, callback, query), made by its Builder. */
package com.meituan.android.common.horn;

import android.content.Context;

import java.util.Map;

public final class FetchRequest {
    public final Context context;
    public final String key;
    public final HornCallback callback;
    public final Map<String, Object> params;

    FetchRequest(Builder builder) {
        this.context = builder.context;
        this.key = builder.key;
        this.callback = builder.callback;
        this.params = builder.params;
    }

    public static final class Builder {
        public final Context context;
        public String key;
        public HornCallback callback;
        public Map<String, Object> params;

        public Builder(Context context) {
            this.context = context;
        }

        public FetchRequest build() {
            return new FetchRequest(this);
        }
    }
}
