/** Stand-in for the maker's Titans web container: the plugins the app adds to every page. */
package com.sankuai.titans.protocol.adaptor;

import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;

import java.util.List;
import java.util.Map;

public interface IAppTitansPlugin {
    List<ITitansPlugin> getTopPlugins();

    List<ITitansPlugin> getTailPlugins();

    Map<String, ITitansPlugin> getBusinessPlugins();
}
