/**
 * Stand-in for the maker's codelog SDK (its facade, under its shrunk name): lines logged before
 * set-up wait in Utils.e_2's queue; afterwards each goes to every appender.
 */
package com.dianping.codelog;

import android.content.Context;

import com.dianping.codelog.Utils.e_2;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class b_2 {
    /** Set once codelog is set up. */
    public static final AtomicBoolean d = new AtomicBoolean(false);
    public static volatile Context c;
    /** The host's device info provider. */
    public static volatile a a_4;
    public static final List<Appender.a> b = new CopyOnWriteArrayList<>();

    private b_2() {
    }

    /** Logs an error line for the class and tag. */
    public static void a(Class<?> cls, String tag, String message) {
        c("error", cls, tag, message);
    }

    public static void c(String level, Class<?> cls, String tag, String message) {
        String line = System.currentTimeMillis() + " " + level + " " + (cls == null ? "" : cls.getSimpleName())
                + " " + tag + " " + message;
        if (!d.get()) {
            e_2.a_4.add(line);
            return;
        }
        write(line);
    }

    static void write(String line) {
        if (b.isEmpty() && c != null) {
            Appender.a appender = new Appender.FileAppender(c);
            appender.open();
            b.add(appender);
        }
        a provider = a_4;
        JSONObject info = provider == null ? null : provider.a();
        String full = info == null ? line : line + " " + info;
        for (Appender.a appender : b) {
            appender.append(full);
        }
    }
}
