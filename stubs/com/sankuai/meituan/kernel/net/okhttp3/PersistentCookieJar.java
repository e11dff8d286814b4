/** Stand-in for the network kernel's cookie jar: saves the cookies a response sets in its store and sends the matching ones back. */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class PersistentCookieJar implements CookieJar {
    private final InMemoryCookieStore store;

    public PersistentCookieJar(InMemoryCookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.get(url);
    }
}
