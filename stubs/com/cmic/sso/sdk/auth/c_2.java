/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): a
 * phone-number (pre-login) request; it answers like the token request b_2, with the number masked
 * (its first three and last four digits) in place of a token.
 */
package com.cmic.sso.sdk.auth;

import com.cmic.sso.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 extends b_2 {
    public c_2(a auth, Object context, a_2 params, a_2 sameParams, String appKey, String appId, f listener) {
        super(auth, context, params, sameParams, appKey, appId, listener);
    }

    @Override
    protected void answer(JSONObject result, String number) throws JSONException {
        result.put("securityphone", com.ztuni.impl.AppContextProvider.masked(number));
    }
}
