/** Stand-in for the maker's passport verification API (Yoda check results). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.YodaResult;

import rx.Observable;

public interface VerifyApi {
    Observable<YodaResult> info(String token, String validate, String sessionToken, String source);

    Observable<YodaResult> verify(String token, String validate, String sessionToken, String source);
}
