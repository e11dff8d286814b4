/*
 * Request payload made of a package name, two caller-supplied ints and a fixed long. It is written
 * to and read back from a push data stream in one fixed order.
 */
package com.vivo.push.restructure.request.a;

import org.json.JSONException;

public final class c_2 implements com.vivo.push.restructure.request.a.a.b_2
{

    public static final com.vivo.push.restructure.request.a.a.b_2.a<c_2> a = new d_2();
    private String b;
    private int c;
    private long d;
    private int e;

    public c_2(int i, int k)
    {
        // The package name is read at construction, and d gets the same fixed constant on every
        // instance built this way.
        b = com.vivo.push.restructure.a_2.a().b().getPackageName();
        c = i;
        d = 354L;
        e = k;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a pushdatastream)
    {
        // The field order is the wire format (string, int, long, int); the stream constructor
        // reads the fields back in exactly this order, so both methods must change together.
        pushdatastream.a(b);
        pushdatastream.a(c);
        pushdatastream.a(d);
        pushdatastream.a(e);
    }

    public c_2(com.vivo.push.restructure.request.a.a.a pushdatastream)
    {
        try
        {
            // If the stream throws JSONException partway, the fields already read stay set and the
            // rest keep their defaults of null or 0.
            b = pushdatastream.c();
            c = pushdatastream.a();
            d = pushdatastream.b();
            e = pushdatastream.a();
            return;
        }
        catch (JSONException jsonexception)
        {
            return;
        }
    }
}
