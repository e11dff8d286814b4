/** Stand-in for the Honor push SDK (a device push service, not served): the callback of a request: a(code, message) on failure. */
package com.hihonor.push.sdk;

public abstract class a<T> {
    public void b(T result) {
    }

    public abstract void a(int errorCode, String message);
}
