/** Stand-in for a shrinker-made helper that sits in the Huawei HMS package: an exception message after a prefix. */
package com.huawei.hms.support.api;

public final class a {
    private a() {}

    /** {@code message} followed by the exception's message, as text. */
    public static String b(Throwable e, StringBuilder message) {
        message.append(e.getMessage());
        return message.toString();
    }
}
