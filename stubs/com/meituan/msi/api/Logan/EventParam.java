/** Stand-in for the maker's JS bridge loganEvent parameters. */
package com.meituan.msi.api.Logan;

import java.util.Map;

public class EventParam {
    public String logTag;
    public String logDesc;
    public Map<String,String> logDetails;
}
