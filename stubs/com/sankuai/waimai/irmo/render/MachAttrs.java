/** Stand-in for the maker's effect renderer binding attributes. */
package com.sankuai.waimai.irmo.render;

import java.util.Map;

public class MachAttrs {
    public Map<String, Object> mExtraParamsMap;
}
