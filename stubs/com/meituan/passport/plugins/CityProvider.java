/** Stand-in for the maker's passport city plugin: the user's city id that sign-in requests carry. */
package com.meituan.passport.plugins;

public abstract class CityProvider {
    public abstract int getCityId();
}
