/** Stand-in for the maker's Titans web container: the cookies the app puts into pages of its domains. */
package com.sankuai.titans.protocol.services;

import java.util.Set;

public interface ICookieService {
    Set<String> getSupportKeys();

    Set<String> getSupportDomains(String key);

    String getCookieValue(String key);
}
