/*
 * Holds back the first location fix of a delayed-GPS session when its accuracy falls short, and
 * reports what the session gathered. The single instance from getInstance receives fixes through
 * onLocationGot while the static running flag is set. The first fix is cached and sets the wait
 * before message 1 is posted on handler, later fixes are only appended to cachedLocations, and
 * each fix cancels a pending message 2. reportDelayLocations turns a list of fixes, plus the
 * network locator's cached fix, into one snapshot record with the loader's thresholds and the case
 * held in which_is_running.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.locator.NlpLocator;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gps 延时返回策略
 */
public final class DelayGpsLoader implements MtLocationInfo.MtLocationInfoListener {

    /** 是否结束使用了 gps 延时 开关 */
    public static final AtomicBoolean stopped = new AtomicBoolean( false );
    /** 是否再使用 gps 延时 开关 */
    public static final AtomicBoolean  running = new AtomicBoolean( false );
    /**
     * Created once by getInstance and returned to every later caller.
     */
    public static DelayGpsLoader instance;

    public MasterLocator locationController;
    /**
     * Must be assigned before running is set, since onLocationGot uses it without a null check.
     */
    public LocationMessageHandler handler;
    public long startTime = System.currentTimeMillis();
    public Context context;
    /**
     * Fixes received while running; an empty list marks the first fix of a session, which alone
     * decides the delay.
     */
    public final CopyOnWriteArrayList<MtLocation> cachedLocations = new CopyOnWriteArrayList<MtLocation>();

    /**
     * Wait in milliseconds before message 1 is posted when the first fix fails its check; timeout
     * is only read here for the report.
     */
    public long delayTime = 3300L;
    public long timeout = 5000L;
    /**
     * A first fix whose accuracy is at or above its provider's limit is delayed, so with 50 a mars
     * fix of 50 waits while 49.9 goes at once.
     */
    public float gearsAccuracyLimit = 150.0F;
    public float gpsAccuracyLimit = 50.0F;
    public float fusedAccuracyLimit = 100.0F;
    public boolean started = false;
    public int which_is_running = -1; //0室内，1gps，2网络，3无有效定位点，4室内未检测，5Fused，-1未使用
    public boolean indoorDetect = true;

    /**
     * Adds the network locator's cached fix, if any, to mtLocations itself, so the caller's list
     * grows by one. wait is fix time minus startDelayTs: a fix at 10500 with start 10000 gives
     * 500. A fix whose fields throw, such as a null provider, is logged and left out instead of
     * ending the report.
     */
    public static void reportDelayLocations( DelayGpsLoader delayGpsLoader, ArrayList<MtLocation> mtLocations, long startDelayTs, int reason){
        ConcurrentHashMap reportMap = new ConcurrentHashMap();
        MtLocation nlpLocation = NlpLocator.getInstance(delayGpsLoader.context).getCachedLocation();
        if(nlpLocation!=null){
            mtLocations.add(nlpLocation);
        }
        JSONArray locationArray = new JSONArray();
        for(MtLocation mtLocation : mtLocations){
            JSONObject locationObj = null;
            if(mtLocation != null){
                try {
                    locationObj = new JSONObject();
                    locationObj.put("type", mtLocation.getProvider());
                    locationObj.put("wait", mtLocation.getTime() - startDelayTs);
                    locationObj.put("acc", (double) mtLocation.getAccuracy());
                    locationObj.put("ts",  mtLocation.getTime());
                    locationObj.put("lat",  mtLocation.getLatitude());
                    locationObj.put("lng", mtLocation.getLongitude());
                    locationObj.put("coordType", mtLocation.getCoordinateType());
                    if( mtLocation.getProvider().equals("gears")){
                        // -2 when extras exist without an indoortype key, -3 when there are no
                        // extras.
                        locationObj.put("indoorType",mtLocation.getExtras()!= null ? mtLocation.getExtras().getInt("indoortype",-2) : -3);
                    }
                    locationObj.put("reqId",mtLocation.getExtras()!=null ? mtLocation.getExtras().getString("reqId","") : "");
                } catch (Exception e){
                    LogUtils.log(e.getMessage());
                    locationObj = null;
                }
            }
            if(locationObj != null){
                locationArray.put(locationObj);
            }
        }
        reportMap.put("logType","DELAY-GPS");
        reportMap.put("startDelayTs", String.valueOf(startDelayTs));
        reportMap.put("points", locationArray.toString());
        reportMap.put("reason", String.valueOf(reason));
        // which_is_running holds the case chosen by the latest delayed first fix, since immediate
        // paths leave it unchanged.
        reportMap.put("delayMethod", String.valueOf(delayGpsLoader.which_is_running));
        reportMap.put("delayTime", String.valueOf(delayGpsLoader.delayTime));
        reportMap.put("timeout", String.valueOf(delayGpsLoader.timeout));
        reportMap.put("delayGpsAcc", String.valueOf(delayGpsLoader.gpsAccuracyLimit));
        reportMap.put("delayGearsAcc", String.valueOf(delayGpsLoader.gearsAccuracyLimit));
        BabelSnapshotConfig.reportSnapshot(reportMap);
    }

    public static DelayGpsLoader getInstance(){
        if( instance == null ){
            synchronized (DelayGpsLoader.class){
                if( instance == null ){
                    instance = new DelayGpsLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean onLocationGot(MtLocationInfo mtLocationInfo) {
        // A stopped loader answers false; one that is merely not running answers true without
        // caching or scheduling anything.
        if( stopped.get() ){
            return false;
        }
        if (!running.get()){
            return true;
        }

        if( mtLocationInfo != null ){
            if( handler.hasMessages( 2 )){
                handler.removeMessages( 2 );
            }

            MtLocation location = new MtLocation( mtLocationInfo.location );
            long delay;
            if( cachedLocations.isEmpty() ) {
                //首个定位点：精度不满足要求时延迟 delayTime 返回，否则立即返回
                cachedLocations.add( location );

                if( LocationUtils.isValidLatLon( location ) ){
                    switch ( location.getProvider() ){
                        case "gears"://室内
                            //信号精度比较低
                            if(location.getAccuracy() >= gearsAccuracyLimit){
                                //使用算法
                                if( indoorDetect  ){
                                    Bundle bundle = location.getExtras();
                                    // getInt returns 0 for a missing key, so a fix without
                                    // indoortype also counts as indoor. With indoorDetect on and a
                                    // non-zero type no break is reached and the code falls to
                                    // delay 0: accuracy 200 against limit 150 with type 1 returns
                                    // at once.
                                    if( bundle == null || bundle.getInt("indoortype") == 0 ){//室内
                                        which_is_running = 0;
                                        delay = delayTime;
                                        break;
                                    }
                                //不使用算法
                                } else {
                                    which_is_running = 4;
                                    delay = delayTime;
                                    break;
                                }
                            }
                            delay = 0;
                            break;
                        case "mars"://gps
                            if(location.getAccuracy() >= gpsAccuracyLimit){
                                which_is_running = 1;
                                delay = delayTime;
                                break;
                            }
                            delay = 0;
                            break;
                        case "network"://网络
                            //一进来就不符合规则
                            which_is_running = 2;
                            delay = delayTime;
                            break;
                        case "fused"://Fused
                            if(location.getAccuracy() >= fusedAccuracyLimit){
                                which_is_running = 5;
                                delay = delayTime;
                                break;
                            }
                            delay = 0;
                            break;
                        default:
                            // Any other provider is passed on at once.
                            delay = 0;
                            break;
                    }
                } else {
                    //定位点无效
                    which_is_running = 3;
                    delay = delayTime;
                }
                // A delay of 0 posts message 1 straight away.
                handler.sendEmptyMessageDelayed( 1, delay);
            //cacheLocations非空
            } else {
                // Later fixes are only queued; the delay chosen for the first one stands.
                cachedLocations.add(location);
            }
            LogUtils.logLocation(location, System.currentTimeMillis());
        }

        // Returns true for any input while running, null included.
        return true;
    }

    private DelayGpsLoader(){}
}
