/** Stand-in for the maker's Titans web container: the deploy section of the container config. */
package com.sankuai.titans.config;

import java.util.ArrayList;
import java.util.List;

public class Deploy {
    /** URL parts from which the WebView may download files. */
    public List<String> white = new ArrayList<>();
}
