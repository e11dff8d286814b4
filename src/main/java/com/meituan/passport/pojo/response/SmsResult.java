/*
 * Plain holder for an SMS send result: request code, mobile, country code, action and a voice flag
 * that may be null.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsResult {

    public String requestCode;
    public String mobile;
    public String countryCode;
    public int action;

    public Boolean isVoice;


}
