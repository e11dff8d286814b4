/** Stand-in for the maker's passport country pick: the calling code and name the country page chose, and the page that asked. */
package com.meituan.passport.pojo;

public class CountryData {
    public String code;
    public String name;
    public String from;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }
}
