/*
 * Holds the username, password and code of an account verify request, each wrapped in a
 * ClickActionValue, and reads an optional country code from the base class's parameters.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

public final class AccountRequest extends BaseParams {

    public ClickActionValue<String> username;
    public ClickActionValue<String> password;
    public ClickActionValue<String> code;

    public AccountRequest(String username, String pwd, String code) {
        this.username = new ClickActionValue<>(username);
        this.password = new ClickActionValue<>(pwd);
        this.code = new ClickActionValue<>(code);
    }

    /** The country code the verify call sends, when one was added to the request. */
    public final String getCountryCode() {
        ClickActionValue<String> value = getParam("countryCode");
        return value == null ? null : value.getValue();
    }

    @Override
    public final boolean isValid() {
        // Checks only that the three wrappers exist, not that their values are non-empty; the
        // constructor creates all three, so this is false only after a field is set to null.
        return username != null && password != null && code != null;
    }

    @Override
    public final void clear() {
        // Resets the values in place and keeps the wrappers, so isValid still returns true after
        // clear.
        this.username.reset();
        this.password.reset();
        this.code.reset();
    }

}
