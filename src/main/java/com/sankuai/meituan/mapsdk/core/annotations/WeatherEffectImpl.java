/*
 * Forwards weather settings for a map to its render engine, skipping a call whenever the map's
 * shouldSkip check names that operation. Level and z-index are kept here and reapplied through
 * applyWeatherOrder after a level, type or z-index change; that method maps the level to drawing
 * under or above symbols. Negative z-index values are still applied, but they are also reported.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.render.model.ZLayer;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.maps.interfaces.IWeatherEffect;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public final class WeatherEffectImpl implements IWeatherEffect
{
    public final MapImpl map;
    /**
     * Stored normalized by setLevel; starts at 2.
     */
    public int weatherLevel;
    public float zIndex;
    
    public WeatherEffectImpl(@NonNull final MapImpl map) {
        this.weatherLevel = 2;
        this.zIndex = Float.MAX_VALUE;
        this.map = map;
    }
    
    public final void applyWeatherOrder() {
        if (this.map.shouldSkip("setWeatherOrder")) {
            return;
        }
        ZLayer value;
        // A normalized level of 1 puts weather under symbols; any other value puts it above.
        if (MathUtils.normalizeFlag(this.weatherLevel) == 1) {
            value = ZLayer.SymbolUnder;
        }
        else {
            value = ZLayer.SymbolAbove;
        }
        this.map.renderEngine.setWeatherOrder(MathUtils.normalizeOffset(this.zIndex), value.value);
    }
    
    @Override
    public final void disableWeather() {
        if (this.map.shouldSkip("disableWeather")) {
            return;
        }
        this.map.renderEngine.disableWeather();
    }
    
    @Override
    public final void setLevel(final int weatherLevel) {
        // The level is stored even when applyWeatherOrder is then skipped.
        this.weatherLevel = MathUtils.normalizeFlag(weatherLevel);
        this.applyWeatherOrder();
    }
    
    @Override
    public final void setWeatherAutoUpdate(final boolean b) {
        if (this.map.shouldSkip("setWeatherAutoUpdate")) {
            return;
        }
        this.map.renderEngine.setWeatherAutoUpdate(b);
    }
    
    @Override
    public final void setWeatherIntensity(final float weatherIntensity) {
        if (this.map.shouldSkip("setWeatherIntensity")) {
            return;
        }
        this.map.renderEngine.setWeatherIntensity(weatherIntensity);
    }
    
    @Override
    public final void setWeatherType(final int weatherType) {
        if (this.map.shouldSkip("setWeatherType")) {
            return;
        }
        this.map.renderEngine.setWeatherType(weatherType);
        this.applyWeatherOrder();
    }
    
    @Override
    public final void setZIndex(final float n) {
        // The value is stored and applied before the check, so a negative z-index still takes
        // effect.
        this.zIndex = n;
        this.applyWeatherOrder();
        if (n < 0.0f) {
            Context context = null;
            String s;
            Platform platform;
            if (this.map.mapView != null) {
                context = this.map.mapView.getContext();
                s = this.map.mapView.getMapKey();
                platform = this.map.mapView.getPlatform();
            }
            else {
                s = "no_key";
                platform = null;
            }
            // The report carries the map view's context, key and platform, or a null context,
            // "no_key" and a null platform when there is no map view.
            ExecutorHolder.report(context, s, "illegalZIndexWeatherEffect", platform, n);
        }
    }
}
