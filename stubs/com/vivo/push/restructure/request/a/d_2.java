/** Stand-in for the vivo push SDK (a device push service, not served): reads a c_2 request back from a data stream. */
package com.vivo.push.restructure.request.a;

public final class d_2 implements com.vivo.push.restructure.request.a.a.b_2.a<c_2> {
    @Override
    public c_2 a(com.vivo.push.restructure.request.a.a.a stream) {
        return new c_2(stream);
    }
}
