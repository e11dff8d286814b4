/** Stand-in for the maker's JS bridge swimlane parameters. */
package com.meituan.msi.api.swimlane;

public class GetSwimlaneRequest {
    public String url;
}
