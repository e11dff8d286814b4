package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.Mobile;

/**
 * Stand-in for the maker's passport CommonParams: the parameters of the SMS sign-in steps, the phone
 * number, the request code the SMS step returned, its next action and an optional auth ticket.
 */
public class CommonParams extends BaseParams {
    public ClickActionValue<String> requestCode;
    public ClickActionValue<Mobile> mobile;
    public ClickActionValue<String> authTicket;
    /** Whether the user already confirmed the login authorisation (the SMS goes out without asking again). */
    public ClickActionValue<Boolean> authConfirm = new ClickActionValue<>(false);
    /** The action the service asked for after the SMS code was sent (log in, sign up ...). */
    public int action;
    public boolean extraFlag;

    @Override
    public boolean isValid() {
        return requestCode != null && mobile != null && mobile.get() != null;
    }
}
