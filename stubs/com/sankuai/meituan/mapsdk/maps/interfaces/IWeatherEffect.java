/** Stand-in for the maker's map SDK IWeatherEffect: the weather effect (rain, snow) a map can draw over itself. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface IWeatherEffect {
    void disableWeather();

    void setLevel(int level);

    void setWeatherAutoUpdate(boolean autoUpdate);

    void setWeatherIntensity(float intensity);

    void setWeatherType(int weatherType);

    void setZIndex(float zIndex);
}
