/*
 * Closes the current modal from a JS bridge call by looking up the plugin registered as "modal"
 * and closing its controller; if there is no context, no such ModalPlugin or no controller, it
 * does nothing and sends no callback.
 */
package com.sankuai.eh.component.web.bridge;

import com.sankuai.eh.component.web.modal.ModalController;
import com.sankuai.eh.component.web.modal.ModalPlugin;
import com.sankuai.eh.component.web.plugins.Plugin;

public class EHCloseModalJsHandler extends EHBaseJsHandler {

    @Override
    public void innerExec() {
        if (cContext != null) {
            Plugin plugin = cContext.findPlugin("modal");
            if (plugin instanceof ModalPlugin) {
                ModalController controller = ((ModalPlugin) plugin).controller;
                if (controller != null) {
                    controller.close();
                }
            }
        }
    }
}
