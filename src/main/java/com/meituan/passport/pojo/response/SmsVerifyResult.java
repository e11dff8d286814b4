/*
 * Adds to the SMS result fields the response code returned by verification.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsVerifyResult extends SmsResult {

    public String responseCode;

}
