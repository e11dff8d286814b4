/*
 * Adapts a Call to a service return type; Factory.get chooses an adapter for each return type.
 */
package com.sankuai.meituan.retrofit2;

import java.lang.reflect.Type;

public interface CallAdapter<T> {
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        public abstract CallAdapter get(Type returnType);
    }
}
