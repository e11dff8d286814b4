/*
 * Exposes a single accessor that returns a BaseService to callers.
 */
package com.meituan.passport.service;

public interface ServiceProvider {

    BaseService getService();
}
