/** Stand-in for the maker's JS bridge API schema: an API's call kind and its request and response classes, whose fields are read on first use. */
package com.meituan.msi.api;

import java.util.List;
import java.util.Set;

public class TouchAreaExpander extends SchemaNode {
    public boolean isSync;
    public boolean isCallback;
    public boolean loaded;
    public Class<?> requestClass = Void.class;
    public Class<?> responseClass = Void.class;
    /** The callers (sources) offered the API; null for all. */
    public Set<String> sources;

    public TouchAreaExpander(String name, List<SchemaNode> children) {
        super(name, children);
    }

    public TouchAreaExpander(String name, boolean isSync, boolean isCallback, Class<?> requestClass, Class<?> responseClass) {
        super(name, null);
        this.isSync = isSync;
        this.isCallback = isCallback;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }
}
