/** Stand-in for the maker's web container (EH): saves a key's string in the container's storage channel. */
package com.sankuai.eh.component.service.database;

public final class InitSingleton {
    public static final InitSingleton instance = new InitSingleton();

    private InitSingleton() {
    }

    public void save(String key, String value) {
        ConfigStorage.getStorage().setString(key, value);
    }
}
