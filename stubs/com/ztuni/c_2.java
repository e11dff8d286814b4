/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): wraps the listener of a phone-number (pre-login) request and passes every answer on to it. */
package com.ztuni;

public class c_2 extends b_2 {
    private final b_2 listener;

    public c_2(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object result) {
        listener.a(result);
    }

    @Override
    public void b(e_2 error) {
        listener.b(error);
    }
}
