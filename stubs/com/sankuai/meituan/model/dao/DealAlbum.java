/** Stand-in for the maker's local model database (greenDAO): the DealAlbum entity (callers use no members). */
package com.sankuai.meituan.model.dao;

public class DealAlbum {
}
