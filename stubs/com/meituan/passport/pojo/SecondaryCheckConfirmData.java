/** Stand-in for the maker's passport register-confirm data (error 101285): the message and the ticket to register with. */
package com.meituan.passport.pojo;

public class SecondaryCheckConfirmData {
    public String secondaryRegisterMessage;
    public String userTicket;
}
