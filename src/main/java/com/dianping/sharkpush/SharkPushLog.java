/*
 * Writes "key:content" lines to Logan with the value 11, and holds the randomly seeded counter
 * that SharkPushManager.subscribe draws request ids from.
 */
package com.dianping.sharkpush;

import com.dianping.networklog.Logan;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class SharkPushLog {
    public static final AtomicInteger idCounter = new AtomicInteger(new Random(System.nanoTime()).nextInt());

    public static void log(String key, String content) {
        Logan.w(key + ":" + content, 11);
    }
}
