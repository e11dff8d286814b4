/** Stand-in for the maker's codelog SDK (shrunk name): the host's provider of the device info sent with each log. */
package com.dianping.codelog;

import org.json.JSONObject;

public interface a {
    JSONObject a();
}
