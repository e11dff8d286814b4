/** Stand-in for the maker's passport reply to a token report: the data with the exchange ticket. */
package com.meituan.passport.pojo;

public class ResetTokenData {
    public Data data;

    public static class Data {
        public String ticket;
    }
}
