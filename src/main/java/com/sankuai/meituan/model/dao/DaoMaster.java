/*
 * Defines the on-device SQLite schema for six tables (POI, poi_albums, deal_album, deal, city and
 * myorder) and the greenDAO helpers that create and reset it. OpenHelper.onCreate builds one
 * CREATE TABLE statement per table with StringBuilder appends and runs them in sequence on the
 * database Android passes in. DevOpenHelper supplies the upgrade path by dropping all six tables
 * and calling that same onCreate, so a version change discards stored rows rather than migrating
 * them. SCHEMA_VERSION is the version handed to SQLiteOpenHelper, and it decides when that upgrade
 * runs.
 */
package com.sankuai.meituan.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dianping.base.push.pushservice.util.StringConcatUtil;

import de.greenrobot.dao.AbstractDaoMaster;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database on open; a stored 469
     * against 470 leads to onUpgrade(db, 469, 470). Raise it whenever the CREATE TABLE text below
     * changes, since onCreate never reruns on a database that already has a schema.
     */
    public static final int SCHEMA_VERSION = 470;

    /** Drops every table on upgrade and recreates the schema from scratch. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Both version arguments are ignored, so every upgrade, from any starting version, takes
         * the same wipe-and-rebuild path and loses all rows in these tables.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Drops come first because the CREATE TABLE statements in onCreate have no IF NOT
            // EXISTS clause and would fail on a table that still exists; IF EXISTS keeps a drop
            // from failing when a table was never created. Any table added to onCreate needs a
            // matching drop here.
            database.execSQL("DROP TABLE IF EXISTS 'POI'");
            database.execSQL("DROP TABLE IF EXISTS 'poi_albums'");
            database.execSQL("DROP TABLE IF EXISTS 'deal_album'");
            database.execSQL("DROP TABLE IF EXISTS 'deal'");
            database.execSQL("DROP TABLE IF EXISTS 'city'");
            database.execSQL("DROP TABLE IF EXISTS 'myorder'");
            // Rebuilds every table on the same connection right after the drops; SQLiteOpenHelper
            // records the new version once onUpgrade returns.
            onCreate(database);
        }
    }

    /**
     * Supplies only onCreate, so subclasses still have to implement SQLiteOpenHelper's abstract
     * onUpgrade, as DevOpenHelper does; onCreate is final, so the table layout is fixed here for
     * every subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        /**
         * Called by SQLiteOpenHelper only when the database has no schema yet. Each table is built
         * as one string and run by its own execSQL call, since execSQL runs a single statement.
         * Every column fragment ends with a comma and only the last one closes the list with ');',
         * so a new column must go before that closing fragment.
         */
        @Override
        public final void onCreate(SQLiteDatabase database) {
            // StringConcatUtil.concat returns the StringBuilder that the following lines keep
            // extending. 'ID' INTEGER PRIMARY KEY makes that column SQLite's rowid alias, so the
            // ID a row is inserted with becomes its row key.
            StringBuilder poiSql = StringConcatUtil.concat("CREATE TABLE ", "", "'POI' (", "'ID' INTEGER PRIMARY KEY ,", "'ADDR' TEXT,");
            // NOT NULL columns such as AVG_PRICE have no default, so every insert must give them a
            // value or SQLite rejects the row; TEXT columns without the constraint may hold null.
            poiSql.append("'AVG_PRICE' REAL NOT NULL ,").append("'AVG_SCORE' REAL NOT NULL ,").append("'CHOOSE_SITTING' INTEGER NOT NULL ,").append("'CATE_ID' INTEGER NOT NULL ,");
            poiSql.append("'CATES' TEXT,").append("'FEATURE_MENUS' TEXT,").append("'FRONT_IMG' TEXT,").append("'HAS_GROUP' INTEGER NOT NULL ,");
            poiSql.append("'INTRODUCTION' TEXT,").append("'LNG' REAL NOT NULL ,").append("'LAT' REAL NOT NULL ,").append("'MARK_NUMBERS' INTEGER NOT NULL ,");
            poiSql.append("'NAME' TEXT,").append("'PARKING_INFO' TEXT,").append("'PHONE' TEXT,").append("'SHOW_TYPE' TEXT,");
            poiSql.append("'STYLE' TEXT,").append("'SUBWAY_STATION_ID' TEXT,").append("'WIFI' INTEGER NOT NULL ,").append("'LAST_MODIFIED' INTEGER NOT NULL ,");
            poiSql.append("'PREFERENT' INTEGER NOT NULL ,").append("'LOWEST_PRICE' REAL NOT NULL ,").append("'AREA_ID' INTEGER NOT NULL ,").append("'AREA_NAME' TEXT,");
            poiSql.append("'CATE_NAME' TEXT,").append("'SHOW_TIMES' TEXT,").append("'PRE_SALE' INTEGER NOT NULL ,").append("'ZL_SOURCE_TYPE' INTEGER NOT NULL ,");
            poiSql.append("'SOURCE_TYPE' INTEGER NOT NULL ,").append("'CAMPAIGN_TAG' TEXT,").append("'FLOOR' TEXT,").append("'MALL_NAME' TEXT,");
            poiSql.append("'MALL_ID' INTEGER NOT NULL ,").append("'IS_FAVORITE' INTEGER NOT NULL ,").append("'I_URL' TEXT,").append("'NOTICE' TEXT,");
            poiSql.append("'IS_IMAX' INTEGER NOT NULL ,").append("'OPEN_INFO' TEXT,").append("'BRAND_ID' INTEGER NOT NULL ,").append("'KTV_BOOKING' INTEGER NOT NULL ,");
            poiSql.append("'KTV_LOWEST_PRICE' INTEGER NOT NULL ,").append("'HISTORY_COUPON_COUNT' INTEGER NOT NULL ,").append("'CITY_ID' INTEGER NOT NULL ,").append("'GROUP_INFO' INTEGER NOT NULL ,");
            poiSql.append("'DISCOUNT' TEXT,").append("'TOUR' TEXT,").append("'POI_TAGS' TEXT,").append("'SOLDS' INTEGER NOT NULL ,");
            poiSql.append("'IS_QUEUING' INTEGER NOT NULL ,").append("'MULTI_TYPE' TEXT,").append("'SCENIC_SPOT_IMG' TEXT,").append("'SM_CAMPAIGN' TEXT,");
            poiSql.append("'IS_WAIMAI' INTEGER NOT NULL ,").append("'RECREASON' TEXT,").append("'ALLOW_REFUND' INTEGER NOT NULL ,").append("'SCORE_SOURCE' INTEGER NOT NULL ,");
            poiSql.append("'FODDER_INFO' TEXT,").append("'SM_RECOMMENDING_BRANDS' TEXT,").append("'IS_NATIVE_SM' INTEGER NOT NULL ,").append("'DISPLAY_PHONE' TEXT,");
            poiSql.append("'COUPON_TITLE' TEXT,").append("'CHANNEL' TEXT,").append("'QUEUE_STATUS' TEXT,").append("'RESOURCEPHONE' TEXT,");
            // IS_SNACK and ENDORSE are INTEGER without NOT NULL, unlike the flag columns around
            // them, so they can store null as well as a number.
            poiSql.append("'REFERENCE_PRICE' REAL NOT NULL ,").append("'IS_SNACK' INTEGER,").append("'TOTAL_SALES' TEXT,").append("'ENDORSE' INTEGER,");
            poiSql.append("'HOTEL_STAR' TEXT,").append("'HAS_PACKAGE' INTEGER NOT NULL ,").append("'CINEMA_ID' INTEGER,").append("'IS_ROOM_LIST_AGGREGATED' INTEGER NOT NULL ,");
            poiSql.append("'VIP_INFO' TEXT,").append("'IMAGE_URL' TEXT,").append("'REDIRECT_URL' TEXT,").append("'DESCRIBE' TEXT,");
            poiSql.append("'AD_ID' INTEGER NOT NULL ,").append("'BOOTH_ID' INTEGER NOT NULL ,").append("'BOOTH_RESOURCE_ID' INTEGER NOT NULL ,").append("'QUEUE_COLOR' TEXT,");
            poiSql.append("'DPID' INTEGER NOT NULL ,").append("'IS_FOREIGN' INTEGER NOT NULL ,").append("'POSDEC' TEXT,").append("'LAND_MARK_LAT_LNG' TEXT,");
            poiSql.append("'SHOW_STATUS' INTEGER,").append("'YUFU_LIST_SHOW_TYPE' INTEGER NOT NULL ,").append("'POI_ATTR_TAG_LIST' TEXT,").append("'SCORE_TEXT' TEXT,");
            database.execSQL(poiSql.append("'POI_THIRD_CALL_NUMBER' TEXT);").toString());
            StringBuilder poiAlbumsSql = new StringBuilder();
            poiAlbumsSql.append("CREATE TABLE ");
            poiAlbumsSql.append("");
            // POI_ID is the primary key, so the table holds at most one row per POI_ID value; DATA
            // is a BLOB and stores raw bytes rather than text.
            poiAlbumsSql.append("'poi_albums' (").append("'POI_ID' INTEGER PRIMARY KEY ,").append("'DATA' BLOB,").append("'LAST_MODIFIED' INTEGER,");
            database.execSQL(poiAlbumsSql.append("'HAS_PANORAMA_PIC' INTEGER,").append("'COVER_PIC_URL' TEXT);").toString());
            StringBuilder dealAlbumSql = new StringBuilder();
            dealAlbumSql.append("CREATE TABLE ");
            // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the
            // highest row is deleted; DID has no NOT NULL or foreign-key constraint, so SQLite
            // accepts any value or null there.
            dealAlbumSql.append("").append("'deal_album' (").append("'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,").append("'DID' INTEGER,");
            database.execSQL(dealAlbumSql.append("'PIC' TEXT,").append("'THUMB' TEXT,").append("'DESC' TEXT);").toString());
            StringBuilder dealSql = new StringBuilder();
            dealSql.append("CREATE TABLE ").append("").append("'deal' (").append("'ID' INTEGER PRIMARY KEY ,");
            dealSql.append("'SLUG' TEXT,").append("'CATE' TEXT,").append("'SUBCATE' TEXT,").append("'DTYPE' INTEGER NOT NULL ,");
            dealSql.append("'DT' INTEGER,").append("'CTYPE' INTEGER NOT NULL ,").append("'MLLS' TEXT,").append("'SOLDS' INTEGER NOT NULL ,");
            // Quoting lets names that are SQL keywords, such as RANGE and END here and DESC in
            // deal_album, serve as column names without a syntax error.
            dealSql.append("'STATUS' INTEGER NOT NULL ,").append("'RANGE' TEXT,").append("'START' INTEGER NOT NULL ,").append("'END' INTEGER NOT NULL ,");
            dealSql.append("'IMGURL' TEXT,").append("'TITLE' TEXT,").append("'PRICE' REAL NOT NULL ,").append("'VALUE' REAL NOT NULL ,");
            dealSql.append("'MNAME' TEXT,").append("'BRANDNAME' TEXT,").append("'RATING' REAL NOT NULL ,").append("'RATECOUNT' INTEGER NOT NULL ,");
            dealSql.append("'SATISFACTION' REAL NOT NULL ,").append("'MEALCOUNT' TEXT,").append("'NOBOOKING' INTEGER NOT NULL ,").append("'DEALFLAG' TEXT,");
            dealSql.append("'VOICE' TEXT,").append("'ATTR_JSON' TEXT,").append("'NEWRATING' TEXT,").append("'TAG' TEXT,");
            dealSql.append("'SQUAREIMGURL' TEXT,").append("'CAMPAIGNS' TEXT,").append("'CANBUYPRICE' REAL NOT NULL ,").append("'DIST' REAL NOT NULL ,");
            dealSql.append("'STATE' INTEGER NOT NULL ,").append("'MURL' TEXT,").append("'RDCOUNT' INTEGER NOT NULL ,").append("'TERMS' TEXT,");
            dealSql.append("'RDPLOC' TEXT,").append("'TODAYAVALIABLE' INTEGER NOT NULL ,").append("'BOOKINGINFO' TEXT,").append("'REFUND' INTEGER NOT NULL ,");
            dealSql.append("'FAKEREFUND' INTEGER NOT NULL ,").append("'EXPIREAUTOREFUND' INTEGER NOT NULL ,").append("'ANNOUNCEMENTTITLE' TEXT,").append("'COUPONTITLE' TEXT,");
            dealSql.append("'SMSTITLE' TEXT,").append("'MENU' TEXT,").append("'LAST_MODIFIED' INTEGER NOT NULL ,").append("'FLAG' INTEGER NOT NULL ,");
            dealSql.append("'HOWUSE' TEXT,").append("'SEVENREFUND' INTEGER NOT NULL ,").append("'KTVPLAN' TEXT,").append("'BOOKINGPHONE' TEXT,");
            dealSql.append("'HOTEL_EXT' TEXT,").append("'IS_HOUR_ROOM' INTEGER NOT NULL ,").append("'IS_SUPPORT_APPOINTMENT' INTEGER NOT NULL ,").append("'PRICECALENDAR' TEXT,");
            // DEPOSIT is the only REAL column in deal left nullable; PRICE, VALUE and every other
            // REAL column there need a value on insert.
            dealSql.append("'CAMPAIGNPRICE' REAL NOT NULL ,").append("'RECREASON' TEXT,").append("'SHOWTYPE' TEXT,").append("'DEPOSIT' REAL,");
            dealSql.append("'SECURITYINFO' TEXT,").append("'OPTIONALATTRS' TEXT,").append("'COUPONBEGINTIME' INTEGER NOT NULL ,").append("'COUPONENDTIME' INTEGER NOT NULL ,");
            dealSql.append("'HOTELROOMNAME' TEXT,").append("'DIGESTION' TEXT,").append("'SALESTAG' TEXT,").append("'AVG_PRICE' REAL NOT NULL ,");
            dealSql.append("'CHANNEL' TEXT,").append("'CURCITYRDCOUNT' INTEGER NOT NULL ,").append("'I_URL' TEXT,").append("'ROOM_STATUS' INTEGER NOT NULL ,");
            dealSql.append("'NEW_PROMOTION' INTEGER NOT NULL ,").append("'PITCHHTML' TEXT,").append("'RECOMMENDATION' TEXT,").append("'POIS' TEXT,");
            dealSql.append("'DESTINATION' TEXT,").append("'PACKAGE_SHOW' INTEGER NOT NULL ,").append("'PACKAGES' TEXT,").append("'SOLDOUTSTATUS' INTEGER NOT NULL ,");
            database.execSQL(dealSql.append("'AVAIL_CONTACT_START_TIME' TEXT,").append("'AVAIL_CONTACT_END_TIME' TEXT,").append("'SHIKE' TEXT);").toString());
            StringBuilder citySql = new StringBuilder();
            // city keys on '_id' instead of 'ID', and none of its columns carries NOT NULL, so a
            // row can be inserted with any of them missing.
            citySql.append("CREATE TABLE ").append("").append("'city' (").append("'_id' INTEGER PRIMARY KEY ,");
            citySql.append("'RANK' TEXT,").append("'NAME' TEXT,").append("'LAT' REAL,").append("'LNG' REAL,");
            database.execSQL(citySql.append("'PINYIN' TEXT,").append("'IS_OPEN' INTEGER,").append("'DIVISION_STR' TEXT,").append("'IS_FOREIGN' INTEGER);").toString());
            StringBuilder orderSql = new StringBuilder();
            orderSql.append("CREATE TABLE ");
            orderSql.append("");
            orderSql.append("'myorder' (");
            orderSql.append("'ID' INTEGER PRIMARY KEY ,").append("'IS_USED' INTEGER,").append("'COUNT' INTEGER,").append("'ORDER_GOODS' TEXT,");
            orderSql.append("'MODTIME' INTEGER,").append("'DID' INTEGER,").append("'CANCEL' INTEGER,").append("'ORDERTIME' INTEGER,");
            orderSql.append("'TYPE' INTEGER,").append("'PAYTIME' INTEGER,").append("'IS_TIPPED' INTEGER,").append("'AMOUNT' REAL,");
            orderSql.append("'FEEDBACK' TEXT,").append("'COUPONS' TEXT,").append("'CAN_REFUND' INTEGER,").append("'CAN_CANCEL_REFUND' INTEGER,");
            orderSql.append("'DEAL' TEXT,").append("'DELETE' INTEGER,").append("'CAN_SET_USED' INTEGER,").append("'DELIVERY' TEXT,");
            orderSql.append("'PROMOCODES' TEXT,").append("'MMS' TEXT,").append("'STATUS' INTEGER,").append("'PAYMENT_STATUS' INTEGER,");
            orderSql.append("'REFUND_MSG' TEXT,").append("'CREATE_TYPE' INTEGER,").append("'REFUND_DETAIL' TEXT,").append("'LAST_MODIFIED' INTEGER,");
            orderSql.append("'FLAG' INTEGER,").append("'MOBILE' TEXT,").append("'PORTION_BOOK' TEXT,").append("'HOTEL_SKU' TEXT,");
            // AFTER_SALES_APPLY and PAY_OVER_ONE_DAY are the only NOT NULL columns in myorder, so
            // every order insert has to set both; all other columns may be null.
            orderSql.append("'FAIL_TEXT' TEXT,").append("'RISK_REFUND' TEXT,").append("'AFTER_SALES_APPLY' INTEGER NOT NULL ,").append("'PAY_OVER_ONE_DAY' INTEGER NOT NULL ,");
            orderSql.append("'MOREINFO' TEXT,").append("'SHOW_TYPE' TEXT,").append("'TOUR' TEXT,").append("'COLLECTION_STATUS' INTEGER,");
            orderSql.append("'BIG_ORDER_ID' INTEGER,").append("'MOVIE' TEXT,").append("'REWARD' TEXT,").append("'PAY_TYPE' INTEGER,");
            database.execSQL(orderSql.append("'BUTTON_TEXT' TEXT,").append("'USERID' INTEGER,").append("'SOURCE' INTEGER);").toString());
        }

        /**
         * Protected, so only subclasses such as DevOpenHelper construct it; every instance opens
         * with SCHEMA_VERSION as its target version.
         */
        protected OpenHelper() {
            super((Context) null, (String) null, (SQLiteDatabase.CursorFactory) null, SCHEMA_VERSION);
        }
    }
}
