/** Stand-in for the maker's passport runtime state: whether the current SMS login was opened as the quick SMS login scene. */
package com.meituan.passport;

public final class PassportRuntimeState {
    public static volatile boolean quickSmsLoginScene;

    private PassportRuntimeState() {
    }
}
