/** Stand-in for the maker's passport fingerprint plugin: the device risk fingerprint the sign-in requests carry. */
package com.meituan.passport.plugins;

import java.io.IOException;

import rx.Observable;

public abstract class FingerprintProvider {
    public abstract String getFingerprint() throws IOException;

    /** Emits the fingerprint once per subscription. */
    public Observable<String> getFingerprintObservable() {
        return Observable.fromCallable(this::getFingerprint);
    }
}
