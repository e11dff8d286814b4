/** Stand-in for a shrinker-made log helper that sits in a library package: prints a tagged line to a stream. */
package com.airbnb.lottie.model.content;

import java.io.PrintStream;

public final class i {
    private i() {}

    public static void b(String tag, String message, PrintStream out) {
        out.println(tag + " " + message);
    }
}
