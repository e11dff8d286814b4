package com.sankuai.meituan.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.airbnb.lottie.model.layer.e_2;
import com.dianping.base.push.pushservice.util.StringConcatUtil;

import de.greenrobot.dao.AbstractDaoMaster;

/**
 * Schema for the six tables POI, poi_albums, deal_album, deal, city and myorder. Each name must
 * match its DAO's TABLENAME and the DROP list in DevOpenHelper.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Schema revision for the CREATE statements below. onCreate runs only on an empty database, so
     * a changed column reaches existing databases only when they are rebuilt.
     */
    public static final int SCHEMA_VERSION = 470;

    /** Drops every table on upgrade and recreates the schema from scratch. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * oldVersion and newVersion are ignored, so any upgrade, however small, discards every row
         * in all six tables.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Every table that onCreate builds must be dropped here. The CREATE statements have no
            // IF NOT EXISTS, so a table left behind makes onCreate fail. IF EXISTS lets a drop
            // pass when the table is already gone.
            database.execSQL("DROP TABLE IF EXISTS 'POI'");
            database.execSQL("DROP TABLE IF EXISTS 'poi_albums'");
            database.execSQL("DROP TABLE IF EXISTS 'deal_album'");
            database.execSQL("DROP TABLE IF EXISTS 'deal'");
            database.execSQL("DROP TABLE IF EXISTS 'city'");
            database.execSQL("DROP TABLE IF EXISTS 'myorder'");
            // The tables are rebuilt only after all six drops, so none keeps its old layout.
            onCreate(database);
        }
    }

    /**
     * Subclasses supply onUpgrade. onCreate is final, so every helper builds the same six tables.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        /**
         * This runs for a new database and after DevOpenHelper's drops. No column has a DEFAULT,
         * so every insert must give a value for each NOT NULL column.
         */
        @Override
        public final void onCreate(SQLiteDatabase database) {
            // Each column fragment ends with its own comma. Only the last column of a table closes
            // with ");".
            StringBuilder poiSql = StringConcatUtil.concat("CREATE TABLE ", "", "'POI' (", "'ID' INTEGER PRIMARY KEY ,", "'ADDR' TEXT,");
            e_2.b(poiSql, "'AVG_PRICE' REAL NOT NULL ,", "'AVG_SCORE' REAL NOT NULL ,", "'CHOOSE_SITTING' INTEGER NOT NULL ,", "'CATE_ID' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'CATES' TEXT,", "'FEATURE_MENUS' TEXT,", "'FRONT_IMG' TEXT,", "'HAS_GROUP' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'INTRODUCTION' TEXT,", "'LNG' REAL NOT NULL ,", "'LAT' REAL NOT NULL ,", "'MARK_NUMBERS' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'NAME' TEXT,", "'PARKING_INFO' TEXT,", "'PHONE' TEXT,", "'SHOW_TYPE' TEXT,");
            e_2.b(poiSql, "'STYLE' TEXT,", "'SUBWAY_STATION_ID' TEXT,", "'WIFI' INTEGER NOT NULL ,", "'LAST_MODIFIED' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'PREFERENT' INTEGER NOT NULL ,", "'LOWEST_PRICE' REAL NOT NULL ,", "'AREA_ID' INTEGER NOT NULL ,", "'AREA_NAME' TEXT,");
            e_2.b(poiSql, "'CATE_NAME' TEXT,", "'SHOW_TIMES' TEXT,", "'PRE_SALE' INTEGER NOT NULL ,", "'ZL_SOURCE_TYPE' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'SOURCE_TYPE' INTEGER NOT NULL ,", "'CAMPAIGN_TAG' TEXT,", "'FLOOR' TEXT,", "'MALL_NAME' TEXT,");
            e_2.b(poiSql, "'MALL_ID' INTEGER NOT NULL ,", "'IS_FAVORITE' INTEGER NOT NULL ,", "'I_URL' TEXT,", "'NOTICE' TEXT,");
            e_2.b(poiSql, "'IS_IMAX' INTEGER NOT NULL ,", "'OPEN_INFO' TEXT,", "'BRAND_ID' INTEGER NOT NULL ,", "'KTV_BOOKING' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'KTV_LOWEST_PRICE' INTEGER NOT NULL ,", "'HISTORY_COUPON_COUNT' INTEGER NOT NULL ,", "'CITY_ID' INTEGER NOT NULL ,", "'GROUP_INFO' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'DISCOUNT' TEXT,", "'TOUR' TEXT,", "'POI_TAGS' TEXT,", "'SOLDS' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'IS_QUEUING' INTEGER NOT NULL ,", "'MULTI_TYPE' TEXT,", "'SCENIC_SPOT_IMG' TEXT,", "'SM_CAMPAIGN' TEXT,");
            e_2.b(poiSql, "'IS_WAIMAI' INTEGER NOT NULL ,", "'RECREASON' TEXT,", "'ALLOW_REFUND' INTEGER NOT NULL ,", "'SCORE_SOURCE' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'FODDER_INFO' TEXT,", "'SM_RECOMMENDING_BRANDS' TEXT,", "'IS_NATIVE_SM' INTEGER NOT NULL ,", "'DISPLAY_PHONE' TEXT,");
            e_2.b(poiSql, "'COUPON_TITLE' TEXT,", "'CHANNEL' TEXT,", "'QUEUE_STATUS' TEXT,", "'RESOURCEPHONE' TEXT,");
            e_2.b(poiSql, "'REFERENCE_PRICE' REAL NOT NULL ,", "'IS_SNACK' INTEGER,", "'TOTAL_SALES' TEXT,", "'ENDORSE' INTEGER,");
            e_2.b(poiSql, "'HOTEL_STAR' TEXT,", "'HAS_PACKAGE' INTEGER NOT NULL ,", "'CINEMA_ID' INTEGER,", "'IS_ROOM_LIST_AGGREGATED' INTEGER NOT NULL ,");
            e_2.b(poiSql, "'VIP_INFO' TEXT,", "'IMAGE_URL' TEXT,", "'REDIRECT_URL' TEXT,", "'DESCRIBE' TEXT,");
            e_2.b(poiSql, "'AD_ID' INTEGER NOT NULL ,", "'BOOTH_ID' INTEGER NOT NULL ,", "'BOOTH_RESOURCE_ID' INTEGER NOT NULL ,", "'QUEUE_COLOR' TEXT,");
            e_2.b(poiSql, "'DPID' INTEGER NOT NULL ,", "'IS_FOREIGN' INTEGER NOT NULL ,", "'POSDEC' TEXT,", "'LAND_MARK_LAT_LNG' TEXT,");
            e_2.b(poiSql, "'SHOW_STATUS' INTEGER,", "'YUFU_LIST_SHOW_TYPE' INTEGER NOT NULL ,", "'POI_ATTR_TAG_LIST' TEXT,", "'SCORE_TEXT' TEXT,");
            // New POI columns go before this line and need a trailing comma. Otherwise the
            // statement closes early or has a dangling comma.
            database.execSQL(poiSql.append("'POI_THIRD_CALL_NUMBER' TEXT);").toString());
            StringBuilder poiAlbumsSql = new StringBuilder();
            poiAlbumsSql.append("CREATE TABLE ");
            poiAlbumsSql.append("");
            // POI_ID is the primary key, so poi_albums holds at most one row per POI id.
            e_2.b(poiAlbumsSql, "'poi_albums' (", "'POI_ID' INTEGER PRIMARY KEY ,", "'DATA' BLOB,", "'LAST_MODIFIED' INTEGER,");
            database.execSQL(poiAlbumsSql.append("'HAS_PANORAMA_PIC' INTEGER,").append("'COVER_PIC_URL' TEXT);").toString());
            StringBuilder dealAlbumSql = new StringBuilder();
            dealAlbumSql.append("CREATE TABLE ");
            // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. DID has no unique
            // rule, so many rows may share one DID. 'DESC' is a keyword and parses as a column
            // name only because it is quoted.
            e_2.b(dealAlbumSql, "", "'deal_album' (", "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,", "'DID' INTEGER,");
            database.execSQL(dealAlbumSql.append("'PIC' TEXT,").append("'THUMB' TEXT,").append("'DESC' TEXT);").toString());
            StringBuilder dealSql = new StringBuilder();
            // ID is INTEGER PRIMARY KEY without AUTOINCREMENT. Rows keep the ID given on insert,
            // and SQLite assigns one only when it is NULL.
            e_2.b(dealSql, "CREATE TABLE ", "", "'deal' (", "'ID' INTEGER PRIMARY KEY ,");
            e_2.b(dealSql, "'SLUG' TEXT,", "'CATE' TEXT,", "'SUBCATE' TEXT,", "'DTYPE' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'DT' INTEGER,", "'CTYPE' INTEGER NOT NULL ,", "'MLLS' TEXT,", "'SOLDS' INTEGER NOT NULL ,");
            // 'RANGE', 'START' and 'END' are SQL keywords. Removing the quotes breaks this
            // statement.
            e_2.b(dealSql, "'STATUS' INTEGER NOT NULL ,", "'RANGE' TEXT,", "'START' INTEGER NOT NULL ,", "'END' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'IMGURL' TEXT,", "'TITLE' TEXT,", "'PRICE' REAL NOT NULL ,", "'VALUE' REAL NOT NULL ,");
            e_2.b(dealSql, "'MNAME' TEXT,", "'BRANDNAME' TEXT,", "'RATING' REAL NOT NULL ,", "'RATECOUNT' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'SATISFACTION' REAL NOT NULL ,", "'MEALCOUNT' TEXT,", "'NOBOOKING' INTEGER NOT NULL ,", "'DEALFLAG' TEXT,");
            e_2.b(dealSql, "'VOICE' TEXT,", "'ATTR_JSON' TEXT,", "'NEWRATING' TEXT,", "'TAG' TEXT,");
            e_2.b(dealSql, "'SQUAREIMGURL' TEXT,", "'CAMPAIGNS' TEXT,", "'CANBUYPRICE' REAL NOT NULL ,", "'DIST' REAL NOT NULL ,");
            e_2.b(dealSql, "'STATE' INTEGER NOT NULL ,", "'MURL' TEXT,", "'RDCOUNT' INTEGER NOT NULL ,", "'TERMS' TEXT,");
            e_2.b(dealSql, "'RDPLOC' TEXT,", "'TODAYAVALIABLE' INTEGER NOT NULL ,", "'BOOKINGINFO' TEXT,", "'REFUND' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'FAKEREFUND' INTEGER NOT NULL ,", "'EXPIREAUTOREFUND' INTEGER NOT NULL ,", "'ANNOUNCEMENTTITLE' TEXT,", "'COUPONTITLE' TEXT,");
            e_2.b(dealSql, "'SMSTITLE' TEXT,", "'MENU' TEXT,", "'LAST_MODIFIED' INTEGER NOT NULL ,", "'FLAG' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'HOWUSE' TEXT,", "'SEVENREFUND' INTEGER NOT NULL ,", "'KTVPLAN' TEXT,", "'BOOKINGPHONE' TEXT,");
            e_2.b(dealSql, "'HOTEL_EXT' TEXT,", "'IS_HOUR_ROOM' INTEGER NOT NULL ,", "'IS_SUPPORT_APPOINTMENT' INTEGER NOT NULL ,", "'PRICECALENDAR' TEXT,");
            e_2.b(dealSql, "'CAMPAIGNPRICE' REAL NOT NULL ,", "'RECREASON' TEXT,", "'SHOWTYPE' TEXT,", "'DEPOSIT' REAL,");
            e_2.b(dealSql, "'SECURITYINFO' TEXT,", "'OPTIONALATTRS' TEXT,", "'COUPONBEGINTIME' INTEGER NOT NULL ,", "'COUPONENDTIME' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'HOTELROOMNAME' TEXT,", "'DIGESTION' TEXT,", "'SALESTAG' TEXT,", "'AVG_PRICE' REAL NOT NULL ,");
            e_2.b(dealSql, "'CHANNEL' TEXT,", "'CURCITYRDCOUNT' INTEGER NOT NULL ,", "'I_URL' TEXT,", "'ROOM_STATUS' INTEGER NOT NULL ,");
            e_2.b(dealSql, "'NEW_PROMOTION' INTEGER NOT NULL ,", "'PITCHHTML' TEXT,", "'RECOMMENDATION' TEXT,", "'POIS' TEXT,");
            e_2.b(dealSql, "'DESTINATION' TEXT,", "'PACKAGE_SHOW' INTEGER NOT NULL ,", "'PACKAGES' TEXT,", "'SOLDOUTSTATUS' INTEGER NOT NULL ,");
            database.execSQL(dealSql.append("'AVAIL_CONTACT_START_TIME' TEXT,").append("'AVAIL_CONTACT_END_TIME' TEXT,").append("'SHIKE' TEXT);").toString());
            StringBuilder citySql = new StringBuilder();
            // The city key column is '_id', not 'ID', so code reading this table must use that
            // name.
            e_2.b(citySql, "CREATE TABLE ", "", "'city' (", "'_id' INTEGER PRIMARY KEY ,");
            e_2.b(citySql, "'RANK' TEXT,", "'NAME' TEXT,", "'LAT' REAL,", "'LNG' REAL,");
            database.execSQL(citySql.append("'PINYIN' TEXT,").append("'IS_OPEN' INTEGER,").append("'DIVISION_STR' TEXT,").append("'IS_FOREIGN' INTEGER);").toString());
            // In myorder only AFTER_SALES_APPLY and PAY_OVER_ONE_DAY are NOT NULL. Every other
            // column may hold NULL.
            StringBuilder orderSql = new StringBuilder();
            orderSql.append("CREATE TABLE ");
            orderSql.append("");
            orderSql.append("'myorder' (");
            e_2.b(orderSql, "'ID' INTEGER PRIMARY KEY ,", "'IS_USED' INTEGER,", "'COUNT' INTEGER,", "'ORDER_GOODS' TEXT,");
            e_2.b(orderSql, "'MODTIME' INTEGER,", "'DID' INTEGER,", "'CANCEL' INTEGER,", "'ORDERTIME' INTEGER,");
            e_2.b(orderSql, "'TYPE' INTEGER,", "'PAYTIME' INTEGER,", "'IS_TIPPED' INTEGER,", "'AMOUNT' REAL,");
            e_2.b(orderSql, "'FEEDBACK' TEXT,", "'COUPONS' TEXT,", "'CAN_REFUND' INTEGER,", "'CAN_CANCEL_REFUND' INTEGER,");
            // 'DELETE' is a keyword and is valid here only as a quoted name.
            e_2.b(orderSql, "'DEAL' TEXT,", "'DELETE' INTEGER,", "'CAN_SET_USED' INTEGER,", "'DELIVERY' TEXT,");
            e_2.b(orderSql, "'PROMOCODES' TEXT,", "'MMS' TEXT,", "'STATUS' INTEGER,", "'PAYMENT_STATUS' INTEGER,");
            e_2.b(orderSql, "'REFUND_MSG' TEXT,", "'CREATE_TYPE' INTEGER,", "'REFUND_DETAIL' TEXT,", "'LAST_MODIFIED' INTEGER,");
            e_2.b(orderSql, "'FLAG' INTEGER,", "'MOBILE' TEXT,", "'PORTION_BOOK' TEXT,", "'HOTEL_SKU' TEXT,");
            e_2.b(orderSql, "'FAIL_TEXT' TEXT,", "'RISK_REFUND' TEXT,", "'AFTER_SALES_APPLY' INTEGER NOT NULL ,", "'PAY_OVER_ONE_DAY' INTEGER NOT NULL ,");
            e_2.b(orderSql, "'MOREINFO' TEXT,", "'SHOW_TYPE' TEXT,", "'TOUR' TEXT,", "'COLLECTION_STATUS' INTEGER,");
            e_2.b(orderSql, "'BIG_ORDER_ID' INTEGER,", "'MOVIE' TEXT,", "'REWARD' TEXT,", "'PAY_TYPE' INTEGER,");
            database.execSQL(orderSql.append("'BUTTON_TEXT' TEXT,").append("'USERID' INTEGER,").append("'SOURCE' INTEGER);").toString());
        }

        protected OpenHelper() {
            super((Context) null, (String) null, (SQLiteDatabase.CursorFactory) null, SCHEMA_VERSION);
        }
    }
}
