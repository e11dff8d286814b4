/**
 * Stand-in for the maker's network kernel (the host's environment, under its shrunk name): what
 * the requests carry. a uuid, b app id, c channel, d city id, e debug, f device id, g location,
 * j login token, k user id, m version code, n version name; h, i and l are set-up hooks.
 */
package com.sankuai.meituan.kernel.net;

public abstract class b_2 {
    public abstract String a();

    public abstract int b();

    public abstract String c();

    public abstract long d();

    public abstract boolean e();

    public abstract String f();

    public abstract Object g();

    public abstract void h();

    public abstract void i();

    public abstract String j();

    public abstract long k();

    public abstract void l();

    public abstract int m();

    public abstract String n();
}
