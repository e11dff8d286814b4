package com.meituan.passport.pojo;

/** Stand-in for the maker's passport Mobile: a phone number with its country calling code. */
public class Mobile {
    public String number;
    public String countryCode;

    public Mobile(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }
}
