/** Stand-in for the maker's resource loader: orders resources by last use (the time their files were last written), least recent first unless newest first is asked. */
package com.meituan.met.mercury.load.core;

import java.io.File;
import java.util.Comparator;

public final class ResourceComparator implements Comparator<DDResource> {
    private final boolean newestFirst;

    public ResourceComparator(boolean newestFirst) {
        this.newestFirst = newestFirst;
    }

    @Override
    public int compare(DDResource a, DDResource b) {
        int order = Long.compare(lastUse(a), lastUse(b));
        return newestFirst ? -order : order;
    }

    private static long lastUse(DDResource resource) {
        return resource == null ? 0L : new File(resource.getLocalPath()).lastModified();
    }
}
