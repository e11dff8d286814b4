/** Stand-in for the maker's passport page-arguments reader (a shrunk name that shares the alipay package): reads what a login page was opened with. */
package com.alipay.sdk.m.g;

import android.os.Bundle;

public final class a {
    private final Bundle args;

    public a(Bundle args) {
        this.args = args == null ? new Bundle() : args;
    }

    /** Whether the agreement box starts ticked (the key the page keeps its box state under). */
    public boolean g() {
        return args.getBoolean("extra_key_checkbox_is_checked", false);
    }
}
