/*
 * Applies a delegate handler to each element of an Iterable argument in iteration order; a null
 * Iterable adds nothing, but null elements still reach the delegate.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public final class IterableParamHandler extends ParameterHandler<Iterable<Object>> {

    public final ParameterHandler<Object> delegate;

    public IterableParamHandler(ParameterHandler<Object> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void apply(RequestBuilder builder, Iterable<Object> value) throws IOException {
        if (value == null) return; // Skip null values.

        for (Object it : value) {
            delegate.apply(builder, it);
        }
    }
}
