/** Stand-in for React Native (an engine not in this build): makes the maps handed back to JS. */
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
