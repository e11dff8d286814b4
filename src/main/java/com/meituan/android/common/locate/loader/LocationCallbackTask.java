/*
 * Builds an MtLocation from only a type and a status code and sets is_can_callback=true in its
 * extras. It then records the status on the loader, delivers the location, and clears the stored
 * location JSON.
 */
package com.meituan.android.common.locate.loader;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.strategy.InstantStrategy;
import com.meituan.android.common.locate.util.LocationUtils;

import org.json.JSONObject;

/**
 * 构造带 is_can_callback 标记的定位结果并交给加载器回调。
 */
public final class LocationCallbackTask implements Runnable {

    public final MtLocationLoader owner;
    public final String locationType;
    public final int statusCode;

    public LocationCallbackTask(final MtLocationLoader loader, final String type, final int status) {
        owner = loader;
        locationType = type;
        statusCode = status;
    }

    @Override
    public final void run() {
        MtLocation out = new MtLocation(locationType, statusCode);
        Bundle bundle = out.getExtras();
        // A new Bundle is used when the location has no extras, so the flag can always be set.
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putBoolean("is_can_callback", true);
        out.setExtras(bundle);
        // The status is read back from the built location rather than taken from the constructor
        // argument.
        owner.lastStatusCode = out.getStatusCode();
        owner.deliverLocation(out, out,
                !(owner.strategy instanceof InstantStrategy));
        LocationUtils.setLocationJson((JSONObject) null);
    }
}
