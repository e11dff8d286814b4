/*
 * Mutable cookie value built from a CookieData holder, exposing name, value, expiry and the
 * HttpOnly flag through the Cookie interface. Domains start null and are set later, for example by
 * CookieSyncHelper.syncCookies, which reads them back to choose where to write; flush does
 * nothing.
 */
package com.meituan.android.cookiemanager;

import com.meituan.android.cookiemanager.protocol.Cookie;

import java.util.Date;
import java.util.List;

public final class CookieEntry implements Cookie {

    public static final class CookieData {

        public String name;
        public String value;
        public Date expires;
        public boolean httpOnly;
    }

    public List<String> domains = null;
    public Date expires;
    public String name;
    public boolean httpOnly;
    public String value;

    /**
     * Copies the four fields from data, so later assignments to data's fields do not change this
     * entry; the Date object itself is shared, not copied.
     */
    public CookieEntry(CookieData data) {
        super();
        this.name = data.name;
        this.value = data.value;
        this.expires = data.expires;
        this.httpOnly = data.httpOnly;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final List<String> getDomains() {
        return this.domains;
    }

    @Override
    public final Date getExpires() {
        return this.expires;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final boolean isHttpOnly() {
        return this.httpOnly;
    }

    @Override
    public final void setDomains(List<String> domains) {
        this.domains = domains;
    }
}
