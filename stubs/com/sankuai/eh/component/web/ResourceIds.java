/** Stand-in for the maker's web container (EH) id resource holder: names the container's R.id values. */
package com.sankuai.eh.component.web;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int eh_container_content = R.id.eh_container_content;
}
