/**
 * Stand-in for the maker's push SDK (its app config, under its shrunk name): what the app tells push
 * about itself. a device id, b MAC address, c notification icon, d icon background colour,
 * e app label, f a hook run at start, g white notification icon, i debug mode.
 */
package com.dianping.base.push.pushservice;

public abstract class i {
    public abstract String a();

    public abstract String b();

    public abstract int c();

    public abstract int d();

    public abstract String e();

    public abstract void f();

    public abstract int g();

    public abstract boolean i();
}
