/** Stand-in for the maker's privacy locate SDK (under its shrunk name): the lifecycle of one loader; destroying it ends the loader. */
package com.meituan.android.privacy.locate.lifecycle;

import androidx.loader.content.Loader;

public class c_2 {
    private final Loader<?> loader;

    public c_2(Loader<?> loader) {
        this.loader = loader;
    }

    public void onDestroy() {
        loader.reset();
    }
}
