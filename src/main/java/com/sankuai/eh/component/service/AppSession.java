/*
 * Keeps one lazily created SessionInfo as the shared environment source and reads the path scheme
 * setting from it.
 */
package com.sankuai.eh.component.service;

import com.sankuai.eh.component.service.env.EnvironmentSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppSession {
    public static SessionInfo instance;

    static {
        new AtomicBoolean(false);
    }

    public static EnvironmentSource getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public static String getPathScheme() {
        EnvironmentSource environmentSource = instance;
        // Returns "url" when no session exists yet or its values lack "path_scheme"; unlike
        // getInstance, this never creates the session.
        return (environmentSource == null || instance.values.get("path_scheme") == null) ? "url" : (String) instance.values.get("path_scheme");
    }
}
