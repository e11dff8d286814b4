/** Stand-in for React Native (an engine not in this build): the JS promise an async method settles. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, WritableMap userInfo);
}
