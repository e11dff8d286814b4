/** Stand-in for the maker's JS bridge shortcut parameters: the fields its callers use. */
package com.meituan.msi.api.shortcut;

public class ShortcutParams {
    public String id;
    public String label;
    public String icon;
    public String target;
    public int shortcutType;
    public String widgetProviderId;
}
