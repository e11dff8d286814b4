/*
 * Plain response holder with action, value and type fields; the two constants name the voice and
 * SMS values for type.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsRequestCode {

    public static final int TYPE_VOICE = 1;
    public static final int TYPE_SMS = 2;

    public int action;
    public String value;
    public int type;
}
