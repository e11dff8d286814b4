/** Stand-in for the maker's passport outer-login manager: tells the listeners of a login started from outside passport how it ended. */
package com.meituan.passport.outer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class OuterLoginManager {
    /** Told how an outer login ended. */
    public interface Listener {
        void onLoginSuccess();

        void onLoginCancel();
    }

    private static final OuterLoginManager INSTANCE = new OuterLoginManager();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private OuterLoginManager() {
    }

    public static OuterLoginManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onLoginSuccess() {
        for (Listener listener : listeners) {
            listener.onLoginSuccess();
        }
    }

    public void notifyLoginCancel() {
        for (Listener listener : listeners) {
            listener.onLoginCancel();
        }
    }
}
