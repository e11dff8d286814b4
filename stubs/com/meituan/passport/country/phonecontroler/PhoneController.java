/** Stand-in for the maker's passport phone rules: how long a country's mobile numbers are and how they are shown. */
package com.meituan.passport.country.phonecontroler;

public abstract class PhoneController {
    /** The rule for a calling code: China (86), Taiwan (886), any other. */
    public static PhoneController forCountry(int countryCode) {
        return countryCode == 86 ? new ChinaPhoneController()
                : countryCode == 886 ? new TaiwanPhoneController() : new DefaultPhoneController();
    }

    public abstract int minLength();

    /** The number in groups for display, e.g. 138 0013 8000. */
    public abstract String format(String number);
}
