/*
 * Drives fragment navigation inside one container view through a FragmentManager: lookup by tag,
 * pushing fragments, and popping back to a named back stack entry. Each push replaces whatever is
 * in the container. Each push also records a back stack entry named after the fragment's simple
 * class name rather than the tag.
 */
package com.meituan.android.yoda.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentNavigator {
    public FragmentManager fragmentManager;

    public int containerId;

    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }


    public final Fragment findFragment(String fragmentTag) {
        // A null or empty tag returns null before the manager is consulted.
        if (TextUtils.isEmpty(fragmentTag)) {
            return null;
        }
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    public final boolean popBackStack(String fragmentTag) {
        if (fragmentManager == null) {
            return false;
        }
        // With a single back stack entry, nothing is requested and false is returned.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            return false;
        }

        // Flag 0 pops every entry above the named one but keeps the named entry. The pop is
        // scheduled asynchronously, so true means only that a request was made.
        fragmentManager.popBackStack(fragmentTag, 0);

        return true;
    }

    public final void addFragment(Fragment fragment, String fragmentTag) {
        if (fragmentManager == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // commit() runs the transaction later on the main thread and throws if the host has
        // already saved its state.
        transaction.commit();
    }

    public final void replaceFragment(Fragment fragment, String fragmentTag) {
        if (fragmentManager == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag);

        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

}
