/** Stand-in for the maker's JS bridge schema node: one name of an API's schema (api, request/response, field) and the nodes under it; canIUse walks it. */
package com.meituan.msi.api;

import java.util.ArrayList;
import java.util.List;

public class SchemaNode {
    public final String name;
    public final List<SchemaNode> children;

    public SchemaNode(String name, List<SchemaNode> children) {
        this.name = name;
        this.children = children != null ? children : new ArrayList<SchemaNode>();
    }

    public SchemaNode getChild(String key) {
        for (SchemaNode child : children) {
            if (child.name != null && child.name.equals(key)) {
                return child;
            }
        }
        return null;
    }
}
