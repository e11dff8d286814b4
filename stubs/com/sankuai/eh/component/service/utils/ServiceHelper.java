/** Stand-in for the maker's web container (EH): makes sure its worker threads are set up before a page chain starts. */
package com.sankuai.eh.component.service.utils;

import com.sankuai.eh.component.service.utils.thread.ThreadHelper;

public final class ServiceHelper {
    private ServiceHelper() {
    }

    public static void init() {
        ThreadHelper.get();
    }
}
