/*
 * Supplies logo bitmaps for the map and refreshes them in the background from configured URLs. The
 * constructor starts downloads for MT_LIGHT, MAPBOX_LIGHT and HERE_LIGHT. loadLogo requests a type
 * only when its URL differs from the one saved in MapPreferences, and LogoResponse passes a 200
 * response to LogoWriteTask, which writes the file under map_logo/ and saves the URL. loadBitmap
 * reads that file first, falls back to a bundled drawable, and keeps results in an optional
 * per-type map. getLogoBitmap also builds MT_MAPBOX_LOGO from two other types; the static
 * interceptor is shared by every instance.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.mapfoundation.mapuuid.MapUuid;
import com.sankuai.meituan.mapfoundation.starship.ChannelManager;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapfoundation.starship.interceptor.CatReportInterceptor;
import com.sankuai.meituan.mapfoundation.starship.interceptor.TimingInterceptor;
import com.sankuai.meituan.mapfoundation.storage.StorageUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.ThreadUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.mt.common.LogoResource;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Logo图片提供者
 */
public final class LogoImageProvider {

    /**
     * Logo type codes accepted by loadLogo, getLogoBitmap and loadBitmap; any other value makes
     * them return early or null.
     */
    public static final int MT_LIGHT = 1;
    public static final int MT_DARK = 2;
    public static final int HERE_LIGHT = 3;
    public static final int MAPBOX_LIGHT = 5;
    /**
     * Never downloaded or read from a file: getLogoBitmap composes it from MT_LIGHT and
     * MAPBOX_LIGHT and caches the result.
     */
    public static final int MT_MAPBOX_LOGO = 7;

    public final Context context;
    public final NetworkChannel networkClient;
    /**
     * Keys are boxed Integer logo types and values are Bitmaps. The field is null when useCache is
     * false, and then every call decodes again.
     */
    public HashMap bitmapCache;

    /**
     * Created by the first instance and reused by later ones; it is built from the application
     * context, not the caller's.
     */
    @SuppressLint("StaticFieldLeak")
    public static CatReportInterceptor starshipSession;

    public LogoImageProvider(Context context, boolean useCache) {
        this.context = context.getApplicationContext();
        if (useCache) {
            bitmapCache = new HashMap();
        }

        if (starshipSession == null) {
            starshipSession = new CatReportInterceptor(this.context,
                    MapsInitializer.getCatAppId(), MapUuid.getUuid());
        }
        networkClient = ChannelManager.getChannel(true, starshipSession,
                TimingInterceptor.getInstance());
        // 发起请求，下载Logo资源
        loadLogo(MT_LIGHT);
        TextUtils.isEmpty("mtLite");
        loadLogo(MAPBOX_LIGHT);
        loadLogo(HERE_LIGHT);
    }

    /**
     * Maps the type to its configured URL and returns on an unknown type or an empty URL. The
     * request is asynchronous, so no file exists yet when this returns.
     */
    public final void loadLogo(int logoType) {
        String logoUrl;
        if (logoType == MT_LIGHT) {
            logoUrl = MapConfig.getMtLightLogoUrl();
        } else if (logoType == MT_DARK) {
            logoUrl = MapConfig.getMtDarkLogoUrl();
        } else if (logoType == MAPBOX_LIGHT) {
            logoUrl = MapConfig.getMapboxLightLogoUrl();
        } else if (logoType == HERE_LIGHT) {
            logoUrl = MapConfig.getHereLightLogoUrl();
        } else {
            return;
        }

        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }

        // The suffixed string is what LogoWriteTask stores, so later comparisons use the same
        // form. With a query such as "?v=1", the suffix ends up in the last query value ("1@3").
        String url = logoUrl + "@3";
        // Step 1. 校验配置的地址是否和本地缓存的相同，如果相同，不请求
        String localUrl = MapPreferences.getInstance().getLogoUrl(getLogoTypeName(logoType));
        if (!TextUtils.isEmpty(url) && !url.equals(localUrl)) {
            // Step 2. 请求图片
            try {
                Uri uri = Uri.parse(url);
                // getAsync takes the base address and the query separately. The query moves into
                // params, and any fragment is dropped.
                String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                HashMap<String, Object> params = new HashMap<>();
                // For a repeated key, getQueryParameter returns only the first value.
                for (String key : uri.getQueryParameterNames()) {
                    params.put(key, uri.getQueryParameter(key));
                }
                LogoResponse response = new LogoResponse(logoType, url);
                networkClient.getAsync(baseUrl, null, params, response);
            } catch (Exception e) {
                LogUtil.error("[LogoImageProvider] Failed to download logo image, "
                        + "url=" + url
                        + ", logoType=" + logoType
                        + "\n errorMsg="+Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Order: cache lookup, type check, then loadBitmap for a single type, or composition for
     * MT_MAPBOX_LOGO.
     */
    public final Bitmap getLogoBitmap(int logoType) {
        Bitmap bitmap;

        // 1. try by cache
        if (bitmapCache != null) {
            bitmap = (Bitmap) bitmapCache.get(logoType);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Unknown types return null without touching the cache.
        if (logoType != MT_LIGHT && logoType != MT_DARK && logoType != MAPBOX_LIGHT 
                && logoType != HERE_LIGHT && logoType != MT_MAPBOX_LOGO) {
            return null;
        }

        // 2. load single logo
        if (logoType != MT_MAPBOX_LOGO) {
            return loadBitmap(logoType);
        }

        if (bitmapCache != null) {
            bitmap = (Bitmap) bitmapCache.get(MT_MAPBOX_LOGO);
            if (bitmap != null) {
                return bitmap;
            }
        }

        Bitmap mtBitmap; // mt logo
        Bitmap mbBitmap; // mapbox logo
        mtBitmap = loadBitmap(LogoImageProvider.MT_LIGHT);
        mbBitmap = loadBitmap(LogoImageProvider.MAPBOX_LIGHT);

        // Nothing is cached when a part is missing, so the next call tries again.
        if (mtBitmap == null || mbBitmap == null) {
            return null;
        }

        // Pixel gap between the two images. For example, 100x30 and 80x40 give a 200x40 canvas:
        // the first image is drawn at y 5, the second at x 120, y 0.
        int dividingWidth = 20;
        int width = mtBitmap.getWidth();
        int height = mtBitmap.getHeight();

        int mbWidth = mbBitmap.getWidth();
        int mbHeight = mbBitmap.getHeight();

        // ARGB_8888 keeps the gap and any padding transparent.
        bitmap = Bitmap.createBitmap(width + mbWidth + dividingWidth,
                Math.max(height, mbHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mtBitmap, 0f, (bitmap.getHeight() - mtBitmap.getHeight()) / 2f, null);
        canvas.drawBitmap(mbBitmap, width + dividingWidth, (bitmap.getHeight() - mbBitmap.getHeight()) / 2f, null);
        if (bitmapCache != null) {
            bitmapCache.put(MT_MAPBOX_LOGO, bitmap);
        }
        return bitmap;
    }

    /**
     * Also used as the suffix of the preference key LogoWriteTask writes, as in
     * "mt_map_logo_url_mt_light". Unknown types give "".
     */
    public static String getLogoTypeName(int logoType) {
        return logoType == MT_LIGHT ? "mt_light" : (
                logoType == MT_DARK ? "mt_dark" : (
                        logoType == MAPBOX_LIGHT ? "mapbox_light" : (
                                logoType == HERE_LIGHT ? "here_light" : (
                                        logoType == MT_MAPBOX_LOGO ? "mt_mapbox_light" : ""))));
    }

    /**
     * Tries the cache, then the downloaded file, then a bundled drawable. Only a non-null result
     * is cached.
     */
    public final Bitmap loadBitmap(int logoType) {
        Bitmap bitmap = null;

        if (bitmapCache != null) {
            bitmap = (Bitmap) bitmapCache.get(logoType);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // 优先从缓存目录获取文件
        String localePath;
        if (logoType == MT_LIGHT) {
            localePath = "map_logo/mt_light";
        } else if (logoType == MT_DARK) {
            localePath = "map_logo/mt_dark";
        } else if (logoType == MAPBOX_LIGHT) {
            localePath = "map_logo/mapbox_light";
        } else if (logoType == HERE_LIGHT) {
            localePath = "map_logo/here_light";
        } else {
            // MT_MAPBOX_LOGO has no file or resource of its own and returns null here.
            return null;
        }
        File file = StorageUtils.getMapFile(localePath);
        // An empty or undecodable file is skipped, and the bundled resource is used instead.
        if (file != null && file.exists() && file.length() > 0) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                LogUtil.info("[LogoImageProvider] Read cache logo resource, type=" + getLogoTypeName(logoType));
            } else {
                LogUtil.error("[LogoImageProvider] Read cache logo resource failed, type=" + getLogoTypeName(logoType));
            }
        }
        // 从默认资源目录获取文件
        if (bitmap == null) {
            Resources res = context.getResources();
            Integer resId = null;
            // MT_LIGHT and MT_DARK both resolve to LogoResource.mtLogo.
            if (logoType == MAPBOX_LIGHT) {
                resId = R.drawable.mtmapsdk_mapbox_logo;
            } else if (logoType == HERE_LIGHT) {
                resId = R.drawable.here_map_logo;
            } else {
                if (logoType == MT_LIGHT) {
                    resId = LogoResource.mtLogo;
                } else if (logoType == MT_DARK) {
                    resId = LogoResource.mtLogo;
                }
            }
            
            if (resId != null) {
                // decodeResource may still return null, and then nothing is cached.
                bitmap = BitmapFactory.decodeResource(res, resId);
                LogUtil.info("[LogoImageProvider] Read default logo resource, type=" + getLogoTypeName(logoType));
            } else {
                LogUtil.warn("[LogoImageProvider] No relative resource, type=" + getLogoTypeName(logoType));
            }
        }

        if (bitmapCache != null && bitmap != null) {
            bitmapCache.put(logoType, bitmap);
        }
        
        return bitmap;
    }

    /**
     * Logo图片下载结果回调
     */
    public static final class LogoResponse implements NetworkChannel.ChannelCallback<byte[]> {
        /**
         * Keeps the type and the full suffixed URL, so the writer can choose the file path and
         * record exactly what it saved.
         */
        public final int logoType;
        public final String url;

        public LogoResponse(int logoType, String url) {
            this.logoType = logoType;
            this.url = url;
        }

        @Override
        public final void onResponse(int i, Map map, byte[] data) {
            // Only status 200 is written. Other statuses are dropped without a report.
            if (i == 200) {
                ThreadUtil.post(new LogoWriteTask(this, data));
            }
        }

        @Override
        public final void onFailure(Exception e) {
            // Reported with code 1100. No retry happens until loadLogo runs again for this type.
            ReportManager.report(Log.ERROR, null
                    , 3
                    , "no_key"
                    , "LogoImageProvider$LogoResponse#onFailure"
                    , 1100
                    , "[LogoImageProvider] Download failed, "
                    + "url=" + url
                    + ", errorMsg=" + e);
        }
    }
}
