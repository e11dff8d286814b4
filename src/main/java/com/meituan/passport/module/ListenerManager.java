/*
 * Keeps StateListener registrations as weak references and broadcasts a boolean state to them.
 * Instances come only from create(). The list is built on the first addListener, so notifying
 * before any registration does nothing.
 */
package com.meituan.passport.module;

import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ListenerManager implements ListenerRegistry {
    /**
     * Null until the first registration. Each entry is a weak reference, so registering here does
     * not keep a listener alive. Adding the same listener twice stores two entries, and it is then
     * notified twice.
     */
    public ArrayList<WeakReference<StateListener>> listeners;

    private ListenerManager() {
    }

    public static ListenerManager create() {
        return new ListenerManager();
    }

    @Override // com.meituan.passport.module.ListenerRegistry
    public final void addListener(StateListener stateListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(new WeakReference<>(stateListener));
    }

    // Notifies live listeners and drops the ones that were garbage collected
    public final void notifyListeners(boolean state) {
        ArrayList<WeakReference<StateListener>> arrayList = this.listeners;
        if (arrayList != null) {
            Iterator<WeakReference<StateListener>> it = arrayList.iterator();
            while (it.hasNext()) {
                StateListener stateListener = it.next().get();
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                } else {
                    it.remove();
                }
            }
        }
    }
}
