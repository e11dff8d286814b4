/*
 * Holds two switches for the first and second verification themes. Both default to false when
 * unset, and toString prints them for logging.
 */
package com.meituan.passport.pojo;

public class YodaSafeBean {
    public boolean disableFirstVerifyYodaTheme;
    public boolean disableSecondVerifyYodaTheme;

    @Override
    public String toString() {
        return "YodaSafeBean{" +
                "disableFirstVerifyYodaTheme=" + disableFirstVerifyYodaTheme +
                ", disableSecondVerifyYodaTheme=" + disableSecondVerifyYodaTheme +
                '}';
    }
}
