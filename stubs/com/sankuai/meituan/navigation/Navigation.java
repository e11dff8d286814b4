/** Stand-in for the maker's navigation library entry: the destinations known to the process and the navigator of a view or activity. */
package com.sankuai.meituan.navigation;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.navigation.common.NavigationNode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Navigation {
    private static final Map<Integer, NavigationNode> nodes = new LinkedHashMap<>();

    private Navigation() {
    }

    /** Makes a destination known; its id and its label both find it. */
    public static synchronized void register(NavigationNode node) {
        nodes.put(node.id, node);
    }

    public static synchronized NavigationNode find(int id) {
        return nodes.get(id);
    }

    public static synchronized NavigationNode find(String label) {
        for (NavigationNode node : nodes.values()) {
            if (node.label != null && node.label.toString().equals(label)) {
                return node;
            }
        }
        return null;
    }

    public static Navigator findNavController(View view) {
        return Navigator.from(view);
    }

    public static Navigator findNavController(Activity activity, int containerId) {
        return Navigator.from(activity, containerId);
    }
}
