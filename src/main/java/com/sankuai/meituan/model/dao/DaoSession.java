/*
 * Holds greenDAO session state: one DAO field and one DaoConfig field for each of six entity
 * types, namely city, deal album, deal, order, POI albums and POI.
 */
package com.sankuai.meituan.model.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private CityDao cityDao;
    private DaoConfig cityDaoConfig;
    private DealAlbumDao dealAlbumDao;
    private DaoConfig dealAlbumDaoConfig;
    private DealDao dealDao;
    private DaoConfig dealDaoConfig;
    private OrderDao orderDao;
    private DaoConfig orderDaoConfig;
    private PoiAlbumsDao poiAlbumsDao;
    private DaoConfig poiAlbumsDaoConfig;
    private PoiDao poiDao;
    private DaoConfig poiDaoConfig;
}
