/** Stand-in for the maker's web container (EH): the base of the EH bridge call handlers (a KNB handler whose work is innerExec). */
package com.sankuai.eh.component.web.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;

public abstract class EHBaseJsHandler extends BaseJsHandler {
    @Override
    public final void exec() {
        innerExec();
    }

    public abstract void innerExec();
}
