/** Stand-in for the maker's canvas string map type (kept at runtime for gson). */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>> {
}
