/*
 * Ignores completion and, unless a subclass overrides onNext, every item. Any error is logged with
 * its full stack trace instead of being rethrown. onCompleted and onError are final, so subclasses
 * can change only onNext.
 */
package com.dianping.nvnetwork;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

import rx.Subscriber;

public class SafeSubscriber<T> extends Subscriber<T> {

    @Override
    public final void onCompleted() {
        // No-op
    }

    @Override
    public final void onError(Throwable e) {
        Logan.w(new StringBuilder().append("NvSafeSubscriber -> ").append(formatThrowable(e)).toString(), 4);
    }

    @Override
    public void onNext(T t) {
        // No-op
    }

    private String formatThrowable(Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        String value;
        try {
            // Renders the stack trace to a string; if that fails, an empty string is logged in its
            // place.
            t.printStackTrace(pw);
            pw.flush();
            value = out.toString();
        } catch (Throwable throwable) {
            value = "";
        }
        pw.close();
        return value;
    }

}
