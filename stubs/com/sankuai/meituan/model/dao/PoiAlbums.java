/** Stand-in for the maker's local model database (greenDAO): the PoiAlbums entity (callers use no members). */
package com.sankuai.meituan.model.dao;

public class PoiAlbums {
}
