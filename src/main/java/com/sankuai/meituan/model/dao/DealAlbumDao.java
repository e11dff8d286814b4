/*
 * greenDAO data access object for DealAlbum rows keyed by Long, bound to the deal_album table;
 * Properties holds a Property named after each column, ID, DID, PIC, THUMB and DESC.
 */
package com.sankuai.meituan.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class DealAlbumDao extends AbstractDao<DealAlbum, Long> {
    public static final String TABLENAME = "deal_album";

    public static class Properties {
        public static final Property Id = new Property();
        public static final Property Did = new Property();
        public static final Property Pic = new Property();
        public static final Property Thumb = new Property();
        public static final Property Desc = new Property();
    }
}
