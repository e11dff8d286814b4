/** Stand-in for the maker's passport holder of the ticket that the "other login types" answer gave, read when the chosen login is sent. */
package com.meituan.passport.otherlogintype;

public final class OtherLoginTicketHolder {
    private static final OtherLoginTicketHolder INSTANCE = new OtherLoginTicketHolder();

    public volatile String ticket;

    public static OtherLoginTicketHolder getInstance() {
        return INSTANCE;
    }
}
