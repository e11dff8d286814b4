/** Stand-in for the maker's Titans web container: the container config. */
package com.sankuai.titans.config;

public class Config {
    public Deploy deploy = new Deploy();
    public Switcher switcher = new Switcher();

    public static class Switcher {
        public boolean allowGeolocation;
    }
}
