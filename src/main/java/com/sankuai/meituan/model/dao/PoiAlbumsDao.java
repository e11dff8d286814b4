/*
 * greenDAO data access object for PoiAlbums rows keyed by Long, bound to the poi_albums table;
 * Properties names one Property per column: POI_ID, DATA, LAST_MODIFIED, HAS_PANORAMA_PIC,
 * COVER_PIC_URL.
 */
package com.sankuai.meituan.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class PoiAlbumsDao extends AbstractDao<PoiAlbums, Long> {
    public static final String TABLENAME = "poi_albums";

    public static class Properties {
        public static final Property PoiId = new Property();
        public static final Property Data = new Property();
        public static final Property LastModified = new Property();
        public static final Property HasPanoramaPic = new Property();
        public static final Property CoverPicUrl = new Property();
    }
}
