/** Stand-in for the maker's local model database (greenDAO): the DAO of the Poi table (callers use no members). */
package com.sankuai.meituan.model.dao;

public class PoiDao {
}
