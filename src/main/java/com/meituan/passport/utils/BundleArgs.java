/*
 * Reads typed arguments from a Bundle that may be null, turning a missing bundle or any read
 * exception into a default value instead of a crash.
 */
package com.meituan.passport.utils;

import android.os.Bundle;

public final class BundleArgs {
    private static final String ARG_IS_CHECKBOX_CHECKED = "arg_is_checkbox_checked";
    private static final String ARG_POI_ID = "arg_poi_id";
    private static final String ARG_COUNTRY_CODE = "arg_country_code";
    private static final String ARG_PHONE_NUMBER = "arg_phone_number";
    public Bundle bundle;

    public BundleArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public final boolean readBoolean(String key) {
        try {
            // Returns false for a null bundle, a missing key or any read exception.
            return (bundle != null) && bundle.getBoolean(key, false);
        } catch (Exception ignore) {
            // ignore
        }
        return false;
    }

    public final String readString(String key) {
        try {
            if (bundle != null) {
                // A missing key gives an empty string here, while a null bundle or an exception
                // gives null, so callers must handle both.
                return bundle.getString(key, "");
            }
        } catch (Exception ignore) {
            // ignore
        }
        return null;
    }

    public String getCountryCode() {
        return readString(ARG_COUNTRY_CODE);
    }

    public boolean isCheckboxChecked() {
        return readBoolean(ARG_IS_CHECKBOX_CHECKED);
    }

    public String getPhoneNumber() {
        return readString(ARG_PHONE_NUMBER);
    }

    public String getPoiId() {
        return readString(ARG_POI_ID);
    }

}
