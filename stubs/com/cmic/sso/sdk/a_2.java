/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): the parameters of one request. */
package com.cmic.sso.sdk;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public final Map<String, Object> values = new HashMap<>();
}
