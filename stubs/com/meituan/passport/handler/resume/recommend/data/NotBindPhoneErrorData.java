/** Stand-in for the maker's passport "account has no phone" error data (the sign-in service's error payload). */
package com.meituan.passport.handler.resume.recommend.data;

public class NotBindPhoneErrorData {
    public int userstatus;
    public boolean needVerify;
    public String requestCode;
    public String ticket;
    public String bindMobileLoginTicket;
}
