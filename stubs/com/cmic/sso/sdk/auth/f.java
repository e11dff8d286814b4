/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): the listener of a request; a(json) gets the answer. */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface f {
    void a(JSONObject result);
}
