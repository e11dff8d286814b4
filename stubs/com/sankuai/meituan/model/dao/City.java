/** Stand-in for the maker's local model database (greenDAO): the City entity (callers use no members). */
package com.sankuai.meituan.model.dao;

public class City {
}
