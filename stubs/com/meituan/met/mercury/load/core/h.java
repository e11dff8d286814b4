/**
 * Stand-in for the maker's dynamic resource loader (one business's loader, under its shrunk name).
 * The resource server can't be had: resources are looked up in files/ddd/BUSINESS/NAME/VERSION
 * under the app, where a download would have put them.
 */
package com.meituan.met.mercury.load.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class h {
    public final String business;
    /** Whether the test environment is used. */
    public volatile boolean c;

    public h(String business) {
        this.business = business;
    }

    public void i(Collection<String> names, DDLoadParams params, v callback) {
        if (m.context == null) {
            callback.onFail(new IllegalStateException("loader not set up"));
            return;
        }
        List<DDResource> found = new ArrayList<>();
        File root = new File(new File(m.context.getFilesDir(), "ddd"), business);
        for (String name : names) {
            File[] versions = new File(root, name).listFiles();
            if (versions == null) {
                continue;
            }
            for (File version : versions) {
                found.add(new DDResource(name, version.getName(), version));
            }
        }
        callback.onSuccess(found);
    }
}
