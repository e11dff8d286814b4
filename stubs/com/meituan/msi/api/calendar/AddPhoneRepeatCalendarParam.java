/** Stand-in for the maker's JS bridge data object AddPhoneRepeatCalendarParam: the fields its callers use. */
package com.meituan.msi.api.calendar;

public class AddPhoneRepeatCalendarParam extends AddPhoneCalendarParam {
    public Long repeatEndTime;
    public String repeatInterval;
}
