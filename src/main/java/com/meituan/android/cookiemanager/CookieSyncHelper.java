/*
 * Writes selected cookies into the platform WebView cookie store. For each Cookie, syncCookies
 * narrows its domains to the static allow-list. If any domains remain and the name is in the
 * allowed-name list, it builds a Set-Cookie style string with a URL-encoded value, an optional GMT
 * expiry and an HttpOnly flag, then sets that string on every kept domain. Both lists are public
 * mutable copies of fixed defaults.
 */
package com.meituan.android.cookiemanager;

import android.webkit.CookieManager;

import com.meituan.android.cookiemanager.protocol.Cookie;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CookieSyncHelper {

    public static final List<String> DEFAULT_DOMAINS = Arrays.asList(new String[]{".portal.example", ".partner.example", ".corp.example"});
    public static final List<String> DEFAULT_COOKIE_NAMES = Arrays.asList(new String[]{"latlng", "cityid", "token", "mt_c_token", "uuid", "network"});
    /**
     * These are copies, so code can add or remove entries without touching the fixed-size lists
     * returned by Arrays.asList.
     */
    public static ArrayList<String> domains = new ArrayList<>(DEFAULT_DOMAINS);
    public static ArrayList<String> cookieNames = new ArrayList<>(DEFAULT_COOKIE_NAMES);

    static {
        new AtomicBoolean(false);
    }

    public static void syncCookies(List list) {
        String expiresText;
        if (!list.isEmpty()) {
            list.size();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Cookie cookie = (Cookie) it.next();
                // Keeps only allowed domains; no requested domains means all allowed domains.
                List<String> requestedDomains = cookie.getDomains();
                ArrayList<String> allowedDomains = new ArrayList<>();
                // Example: a requested list [.corp.example, .other] keeps only .corp.example,
                // while a null or empty list gets a copy of all allowed domains.
                if (requestedDomains == null || requestedDomains.isEmpty()) {
                    allowedDomains = new ArrayList<>(domains);
                } else {
                    for (String domain : requestedDomains) {
                        if (domains.contains(domain)) {
                            allowedDomains.add(domain);
                        }
                    }
                }
                // Writes the filtered list back and then reads it again, so the list later steps
                // see is whatever the cookie's own getter returns.
                cookie.setDomains(allowedDomains);
                List<String> cookieDomains = cookie.getDomains();
                // An unlisted name or an empty domain list skips the cookie without writing
                // anything.
                if ((cookieDomains == null || cookieDomains.isEmpty() || !cookieNames.contains(cookie.getName())) ? false : true) {
                    String cookieString = "";
                    try {
                        // For the name token and the value "a b", this starts as token=a+b.
                        StringBuilder sb = new StringBuilder(cookie.getName() + "=" + URLEncoder.encode(cookie.getValue(), "UTF-8"));
                        if (cookie.getExpires() != null) {
                            StringBuilder expiresBuilder = new StringBuilder();
                            expiresBuilder.append("; Expires=");
                            Date expires = cookie.getExpires();
                            // Formats with a US locale in GMT, so day names, month names and the
                            // zone read the same on any device; a formatting failure leaves an
                            // empty date after Expires=.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            try {
                                expiresText = simpleDateFormat.format(expires);
                            } catch (Exception e) {
                                expiresText = "";
                            }
                            expiresBuilder.append(expiresText);
                            sb.append(expiresBuilder.toString());
                        }
                        cookie.flush();
                        if (cookie.isHttpOnly()) {
                            sb.append("; HttpOnly");
                        }
                        cookieString = sb.toString();
                    } catch (UnsupportedEncodingException e) {
                    }
                    // Each kept domain receives the same string; an encoding failure would leave
                    // that string empty.
                    for (String domain : cookie.getDomains()) {
                        CookieManager.getInstance().setCookie(domain, cookieString);
                    }
                } else {
                    cookie.getName();
                }
            }
        }
    }

    private CookieSyncHelper() {
    }
}
