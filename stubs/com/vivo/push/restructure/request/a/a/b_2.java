/** Stand-in for the vivo push SDK (a device push service, not served): a request that writes itself to a data stream; its nested a(stream) reads one back. */
package com.vivo.push.restructure.request.a.a;

public interface b_2 {
    void a(com.vivo.push.restructure.request.a.a.a stream);

    interface a<T> {
        T a(com.vivo.push.restructure.request.a.a.a stream);
    }
}
