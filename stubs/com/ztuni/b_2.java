/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the listener of a request; a(result) on success, b(error) on failure. */
package com.ztuni;

public abstract class b_2 {
    public b_2() {
    }

    public abstract void a(Object result);

    public abstract void b(e_2 error);
}
