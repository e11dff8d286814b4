package com.meituan.passport.login;

/**
 * Stand-in for the maker's passport LoginStateManager: the process-wide state of the login flow,
 * where the login was started from and the last step the user took (e.g. leaving the one-key
 * dialog for another login way).
 */
public final class LoginStateManager {
    private static final LoginStateManager INSTANCE = new LoginStateManager();

    public volatile String loginSource;
    public volatile String loginStatus;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }
}
