/** Stand-in for the maker's JS bridge data object AddPhoneCalendarResponse: the new event's id. */
package com.meituan.msi.api.calendar;

public class AddPhoneCalendarResponse {
    public String eventId;

    public AddPhoneCalendarResponse(String eventId) {
        this.eventId = eventId;
    }
}
