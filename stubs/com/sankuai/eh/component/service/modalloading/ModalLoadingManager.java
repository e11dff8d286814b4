/** Stand-in for the maker's web container (EH): whether a page's content is held back until it has loaded (off unless switched on). */
package com.sankuai.eh.component.service.modalloading;

public final class ModalLoadingManager {
    private static final ModalLoadingManager INSTANCE = new ModalLoadingManager();

    public volatile boolean enabled;

    private ModalLoadingManager() {
    }

    public static ModalLoadingManager getInstance() {
        return INSTANCE;
    }
}
