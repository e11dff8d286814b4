/** Stand-in for the maker's web container (EH): the base of the EH bridge call handlers (a KNB handler whose work is innerExec). */
package com.sankuai.eh.component.web.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.eh.component.web.module.WebContext;

public abstract class EHBaseJsHandler extends BaseJsHandler {
    /** The EH container context of the page that called. */
    public WebContext cContext;

    @Override
    public final void exec() {
        innerExec();
    }

    public abstract void innerExec();
}
