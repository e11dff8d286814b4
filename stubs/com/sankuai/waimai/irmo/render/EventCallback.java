/** Stand-in for the maker's effect renderer play-state listener type. */
package com.sankuai.waimai.irmo.render;

public interface EventCallback {
}
