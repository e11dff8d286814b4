/** Stand-in for the maker's passport Yoda confirm data: the user ticket a confirmed Yoda check hands to the verify login. */
package com.meituan.passport.pojo;

public class YodaConfirmData {
    public String userTicket;
}
