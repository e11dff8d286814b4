/** Stand-in for the maker's city model: an area of a city (callers use no members). */
package com.sankuai.meituan.model;

public class Area {
}
