/** Stand-in for the maker's web container (EH): a plugin of a web page or container, known by its name. */
package com.sankuai.eh.component.web.plugins;

public abstract class Plugin {
    public abstract String name();
}
