/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the result of a request: a = access token, b = extra info, c = expiry, d = masked phone number. */
package com.ztuni;

public class a {
    public String a;
    public String b;
    public String c;
    public String d;
}
