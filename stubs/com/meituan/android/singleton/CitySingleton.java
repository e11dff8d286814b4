/** Stand-in for the maker's singleton holders: the app-wide city controller, made on first use. */
package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityController;

public final class CitySingleton {
    public static final CitySingleton INSTANCE = new CitySingleton();
    private volatile CityController controller;

    private CitySingleton() {}

    public CityController get() {
        if (controller == null) {
            synchronized (this) {
                if (controller == null) {
                    controller = new CityController();
                }
            }
        }
        return controller;
    }
}
