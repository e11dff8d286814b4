/** Stand-in for the maker's passport verification API (Yoda check results). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.YodaResult;

import java.util.Map;

import rx.Observable;

public interface VerifyApi {
    Observable<YodaResult> info(String token, Map validate, String sessionToken, String source);

    Observable<YodaResult> verify(String token, Map validate, String sessionToken, String source);

    /** The Yoda page of a request code, asked with the fingerprint and uuid of the device. */
    Observable<YodaResult> getPageData(String requestCode, String fingerprint, String uuid);
}
