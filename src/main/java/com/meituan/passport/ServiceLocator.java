/*
 * Lazily creates a ServiceFactory on the first getInstance call and returns that same object
 * afterwards, unless the public field is reassigned.
 */
package com.meituan.passport;

public final class ServiceLocator {
    public static ServiceFactory instance;

    public static final ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }
}
