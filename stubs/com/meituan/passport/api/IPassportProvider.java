package com.meituan.passport.api;

/** Stand-in for the maker's passport host provider: tells passport whether the app is a debug build. */
public interface IPassportProvider {
    boolean isDebug();

    /** In a debug build the message is thrown as an error; otherwise it is only logged. */
    void throwExceptionIfDebug(String message);

    void throwExceptionIfDebug(Throwable throwable);
}
