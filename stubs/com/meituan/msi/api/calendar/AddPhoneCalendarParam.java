/** Stand-in for the maker's JS bridge data object AddPhoneCalendarParam: the fields its callers use. */
package com.meituan.msi.api.calendar;


public class AddPhoneCalendarParam {
    public String title;
    public long startTime;
    public long endTime;
    public boolean allDay;
    public boolean alarm;
    public int alarmOffset;
    public String description;
    public String url;
    public String location;
    public boolean switchToCalendar;
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
