/** Stand-in for the maker's passport verification API (Yoda check results). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.YodaResult;

import java.util.Map;

import rx.Observable;

public interface VerifyApi {
    Observable<YodaResult> info(String token, Map validate, String sessionToken, String source);

    Observable<YodaResult> verify(String token, Map validate, String sessionToken, String source);
}
