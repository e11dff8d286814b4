/*
 * Holds a code read by Gson. isValid is true only when that code is neither null nor empty.
 */
package com.meituan.passport.pojo;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class YodaCodeInfo {

    /**
     * Gson fills this from the key requestCode, or from response_code as an alternate.
     */
    @SerializedName(alternate = {"response_code"}, value = "requestCode")
    public String code;

    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }
}
