/** Stand-in for the maker's JS bridge data object RemovePhoneCalendarParam: the fields its callers use. */
package com.meituan.msi.api.calendar;


public class RemovePhoneCalendarParam {
    public String eventId;
    public boolean switchToCalendar;
    public long startTime;
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
