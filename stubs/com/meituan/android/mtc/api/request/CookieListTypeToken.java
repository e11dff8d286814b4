/** Stand-in for the maker's canvas cookie list type (kept at runtime for gson). */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;
import java.util.List;

class CookieListTypeToken extends TypeToken<List<String>> {
}
