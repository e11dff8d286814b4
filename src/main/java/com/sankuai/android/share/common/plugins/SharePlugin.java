/*
 * Holds one eagerly created shared instance, the only one since the constructor is private, whose
 * only state is a nullable public name.
 */
package com.sankuai.android.share.common.plugins;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SharePlugin {

    @NonNull
    public static final SharePlugin instance = new SharePlugin();

    @Nullable
    public String name;

    private SharePlugin() {
    }

}
