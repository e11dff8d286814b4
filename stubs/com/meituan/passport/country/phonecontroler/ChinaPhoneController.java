/** Stand-in for the maker's passport rule of mainland China mobile numbers: 11 digits, shown 3-4-4. */
package com.meituan.passport.country.phonecontroler;

public class ChinaPhoneController extends PhoneController {
    @Override
    public int minLength() {
        return 11;
    }

    @Override
    public String format(String number) {
        if (number == null || number.length() != 11) {
            return number;
        }
        return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
    }
}
