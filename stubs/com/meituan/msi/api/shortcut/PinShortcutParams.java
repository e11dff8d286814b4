/** Stand-in for the maker's JS bridge addPinShortcut parameters: the fields its callers use. */
package com.meituan.msi.api.shortcut;

public class PinShortcutParams {
    public String key;
    public String name;
    public String picUrl;
    public String action;
    public String customSchemeActivity;
    public String protocol;
    public boolean useCustomDialog;
}
