/** Stand-in for React Native (an engine not in this build): a module implemented in JS. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
