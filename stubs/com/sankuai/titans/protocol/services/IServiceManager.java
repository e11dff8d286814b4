/** Stand-in for the maker's Titans web container: the services the app lends the container. */
package com.sankuai.titans.protocol.services;

public interface IServiceManager {
    ICookieService getCookieService();
}
