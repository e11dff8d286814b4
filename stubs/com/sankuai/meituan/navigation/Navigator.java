/** Stand-in for the maker's navigation library navigator: shows destinations as fragments in the activity's container, with a back stack. */
package com.sankuai.meituan.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sankuai.meituan.navigation.common.NavigationNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Navigator {
    private static final Map<Activity, Navigator> navigators = new WeakHashMap<>();

    private final FragmentActivity activity;
    private int containerId;
    private final ArrayDeque<NavigationNode> stack = new ArrayDeque<>();
    private final List<NavigationController.NavigationListener> listeners = new ArrayList<>();

    private Navigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /** The navigator of the activity that shows this view; a view with an id also names the container. */
    public static Navigator from(View view) {
        Activity activity = activityOf(view.getContext());
        Navigator navigator = from(activity, 0);
        if (navigator.containerId == 0 && view.getId() != View.NO_ID) {
            navigator.containerId = view.getId();
        }
        return navigator;
    }

    public static synchronized Navigator from(Activity activity, int containerId) {
        Navigator navigator = navigators.get(activity);
        if (navigator == null) {
            navigator = new Navigator((FragmentActivity) activity, containerId);
            navigators.put(activity, navigator);
        } else if (containerId != 0) {
            navigator.containerId = containerId;
        }
        return navigator;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void addNavigationListener(NavigationController.NavigationListener listener) {
        listeners.add(listener);
    }

    public void removeNavigationListener(NavigationController.NavigationListener listener) {
        listeners.remove(listener);
    }

    public NavigationNode getCurrentNode() {
        return stack.peek();
    }

    public void navigate(int id, Bundle args) {
        navigate(id, args, null);
    }

    public void navigate(int id, Bundle args, Object options) {
        show(Navigation.find(id), args);
    }

    public void navigate(String label, Bundle args) {
        show(Navigation.find(label), args);
    }

    private void show(NavigationNode node, Bundle args) {
        if (node == null) {
            throw new IllegalArgumentException("unknown navigation destination");
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), node.className);
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(containerId, fragment, String.valueOf(node.label));
        if (!stack.isEmpty()) {
            transaction.addToBackStack(String.valueOf(node.label));
        }
        transaction.setPrimaryNavigationFragment(fragment).commitAllowingStateLoss();
        stack.push(node);
        notifyNavigated();
    }

    /** Goes back one destination; false when the first one is showing. */
    public boolean navigateUp() {
        if (stack.size() <= 1) {
            return false;
        }
        stack.pop();
        activity.getSupportFragmentManager().popBackStack();
        notifyNavigated();
        return true;
    }

    private void notifyNavigated() {
        NavigationNode node = stack.peek();
        for (NavigationController.NavigationListener listener : new ArrayList<>(listeners)) {
            listener.onNavigated(node);
        }
    }
}
