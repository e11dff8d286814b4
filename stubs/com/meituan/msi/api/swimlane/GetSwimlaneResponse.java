/** Stand-in for the maker's JS bridge swimlane answer. */
package com.meituan.msi.api.swimlane;

public class GetSwimlaneResponse {
    public String url;
}
