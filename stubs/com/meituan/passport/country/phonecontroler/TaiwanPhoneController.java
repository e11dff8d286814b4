/** Stand-in for the maker's passport rule of Taiwan mobile numbers: 9 digits after the calling code, shown 3-3-3. */
package com.meituan.passport.country.phonecontroler;

public class TaiwanPhoneController extends PhoneController {
    @Override
    public int minLength() {
        return 9;
    }

    @Override
    public String format(String number) {
        if (number == null || number.length() != 9) {
            return number;
        }
        return number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6);
    }
}
