/** Stand-in for the maker's passport "number is bound to another account" error data: the masked number and its country code. */
package com.meituan.passport.handler.resume.recommend.data;

public class BindNewPhoneData {
    public String maskMobile;
    public String countryCode;
}
