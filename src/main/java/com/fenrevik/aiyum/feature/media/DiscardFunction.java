/*
 * Error handler for a Function chain: it ignores the Throwable it receives and returns null, so a
 * failure becomes a null result.
 */
package com.fenrevik.aiyum.feature.media;

import java.util.concurrent.ExecutorService;
import java.util.function.Function;

/**
 * 异常兜底：忽略异常并返回 null。
 */
public final class DiscardFunction implements Function {
    public static final DiscardFunction instance = new DiscardFunction();

    @Override
    public final Object apply(Object arg) {
        Throwable throwable = (Throwable) arg;
        ExecutorService executorService = ImageUploader.fileExecutor;

        return null;
    }
}
