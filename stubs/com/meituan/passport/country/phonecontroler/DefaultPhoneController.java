/** Stand-in for the maker's passport rule of other countries' numbers: at least 4 digits, shown as entered. */
package com.meituan.passport.country.phonecontroler;

public class DefaultPhoneController extends PhoneController {
    @Override
    public int minLength() {
        return 4;
    }

    @Override
    public String format(String number) {
        return number;
    }
}
