/*
 * Applies one parameter handler to every element of an array argument, in index order, so each
 * element is added to the request as if it had been passed alone.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.reflect.Array;

public final class ArrayParamHandler extends ParameterHandler<Object> {

    public final ParameterHandler<Object> elementHandler;

    public ArrayParamHandler(ParameterHandler<Object> elementHandler) {
        this.elementHandler = elementHandler;
    }

    @Override
    public void apply(RequestBuilder builder, Object value) throws IOException {
        if (value == null) return; // Skip null values.
        // java.lang.reflect.Array reads the length and elements, so primitive arrays such as int[]
        // work too; elements reach the handler boxed, and null elements are passed on as null.
        final int length = Array.getLength(value);
        for (int index = 0; index < length; index++) {
            elementHandler.apply(builder, Array.get(value, index));
        }
    }
}
