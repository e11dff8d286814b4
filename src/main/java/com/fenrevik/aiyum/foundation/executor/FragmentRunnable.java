/*
 * Runnable that fetches a fragment from a weak reference and invokes the callback only when
 * ThreadUtil.isFragmentAlive accepts it.
 */
package com.fenrevik.aiyum.foundation.executor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Runs callback only if fragment is still alive.
 */
public final class FragmentRunnable implements Runnable {

    @NonNull public final WeakReference<? extends Fragment> fragmentRef;
    @NonNull public final ThreadUtil.FragmentCallback callback;

    public FragmentRunnable(@NonNull WeakReference<? extends Fragment> fragmentRef,
                            @NonNull ThreadUtil.FragmentCallback callback) {
        this.fragmentRef = fragmentRef;
        this.callback = callback;
    }

    @Override
    public void run() {
        Fragment fragment = fragmentRef.get();
        // The check fails if the reference was cleared, or if the fragment is not added, is
        // detached or is being removed, or if its activity is finishing or destroyed.
        if (ThreadUtil.isFragmentAlive(fragment)) {
            callback.onFragment(fragment);
        }
    }
}
