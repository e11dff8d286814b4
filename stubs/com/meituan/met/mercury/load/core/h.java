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

    /** Fetches one resource; the callback gets its newest stored version, or null when none is stored. */
    public void loadResource(String name, DDLoadStrategy strategy, DDLoadParams params, LoadCallback callback) {
        i(java.util.Collections.singletonList(name), params != null ? params : new DDLoadParams(0), new v() {
            @Override
            public void onSuccess(List<DDResource> list) {
                DDResource newest = null;
                for (DDResource resource : list) {
                    if (newest == null || resource.getVersion().compareTo(newest.getVersion()) > 0) {
                        newest = resource;
                    }
                }
                callback.onSuccess(newest);
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }
        });
    }
}
