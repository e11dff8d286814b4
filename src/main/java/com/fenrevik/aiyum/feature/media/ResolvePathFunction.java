/*
 * Adapts ImageUploader.uploadFile to a Function for chaining: it casts the input to a String path
 * and passes false as the second argument.
 */
package com.fenrevik.aiyum.feature.media;

import java.util.function.Function;

public final class ResolvePathFunction implements Function {
    public final ImageUploader resolver;

    public ResolvePathFunction(ImageUploader resolver) {
        this.resolver = resolver;
    }

    @Override
    public final Object apply(Object o) {
        String paramString = (String) o;
        return resolver.uploadFile(paramString, false);
    }
}
