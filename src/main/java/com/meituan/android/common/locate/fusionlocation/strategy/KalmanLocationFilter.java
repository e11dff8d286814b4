/*
 * Decides whether each incoming MtLocation is a drifting point by running a four-state extended
 * Kalman filter in a local planar frame, then comparing the filtered position, the point-to-point
 * speed and GNSS features against thresholds. isFakeLocation drives everything. On the first point
 * in a sequence, or after a gap over 60 s, it calls initFilter; otherwise it calls predictState,
 * updateMeasurement and kalmanUpdate in that order, then applies the rejection rules and the
 * escape limits. All filter matrices, the reference origin and the previous verdict live in static
 * fields, so the process shares one filter whose state carries over between calls. initFilter must
 * run before the other three, since it fixes the origin that updateMeasurement projects against.
 */
package com.meituan.android.common.locate.fusionlocation.strategy;

import android.util.Log;
import android.util.Pair;

import com.dianping.nvnetwork.tunnel.tool.GeoMath;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FusionLocationManager;
import com.meituan.android.common.locate.fusionlocation.controller.FusionController;
import com.meituan.android.common.locate.fusionlocation.featues.FeatureCache;
import com.meituan.android.common.locate.fusionlocation.featues.MotionFeatures;
import com.meituan.android.common.locate.fusionlocation.matrix.LUDecomposition;
import com.meituan.android.common.locate.fusionlocation.matrix.Matrix;
import com.meituan.android.common.locate.fusionlocation.matrix.QRDecomposition;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.HashMap;

import org.json.JSONObject;

public final class KalmanLocationFilter {

    /**
     * Filter state as a 1x4 row vector: east offset and north offset in meters from the reference
     * point, heading in radians counterclockwise from east, and speed in m/s. The row-vector
     * layout is why vectors are multiplied on the left, as in state.multiply(observationMatrix).
     */
    public static Matrix state = new Matrix(1, 4);
    /**
     * Holds the prediction, but initFilter and predictState assign it the same object as state, so
     * writes to it land in state as well.
     */
    public static Matrix predictedState = new Matrix(1, 4);
    /**
     * Observation row vector in the same layout as state, filled by updateMeasurement; entries for
     * untrusted components are zeroed.
     */
    public static Matrix measurement = new Matrix(1, 4);
    /**
     * Jacobian of the motion model: identity except for the position rows' heading and speed
     * columns, which predictState writes for outdoor points and resets to identity indoors.
     */
    public static Matrix stateJacobian = Matrix.identity(4, 4);
    /**
     * Error covariance P, 4x4, reset in initFilter and replaced on each predict and each update.
     */
    public static Matrix covariance = Matrix.identity(4, 4);
    /**
     * Process noise Q, added at every prediction; it is set only in initFilter, so it stays
     * identity until the first initFilter call.
     */
    public static Matrix processNoise = Matrix.identity(4, 4);
    /**
     * Observation matrix H, rebuilt as identity for each measurement; a zero on its diagonal
     * removes that component from the update.
     */
    public static Matrix observationMatrix = Matrix.identity(4,4);
    /**
     * Measurement noise R, rebuilt for each point by updateMeasurement from the provider, the
     * indoor flag, the motion state and the satellite features.
     */
    public static Matrix measurementNoise = Matrix.identity(4, 4);
    // 上一次切点到当前点的时间间隔ms
    public static long timeDeltaMs = 1000;
    // 记录上一个点的结果
    public static boolean lastBad = false;
    // 算法输出的前后两点间速度
    public static double speed = 0;
    // 长间隔的点，放点
    public static boolean longGap = false;
    // 是否是飘点
    public static boolean badPoint = false;
    // 判断飘点的原因
    public static String reason = "默认非飘点";

    /**
     * Latitude and longitude of the local frame origin, set by initFilter on a cold start or after
     * a long gap; every measurement and the filtered output are converted relative to this point.
     */
    public static double refLatitude;
    public static double refLongitude;

    // 卡点开始的时间，用于判断算法是否长时间失效旁路
    public static long stuckStartTime = 0; // 卡点开始的时间

    // 算法配置的参数
    public static double accuracyScale =10;
    /**
     * These thresholds are read from FusionLocationConfig once, when the class is initialized, so
     * later config changes do not reach them; the escape limits in isFakeLocation are instead read
     * on every bad point.
     */
    public static double indoorGnssThreshold= FusionLocationConfig.getInstance(AppContextProvider.getContext()).indoorGnssThreshold;
    public static double outdoorGnssThreshold= FusionLocationConfig.getInstance(AppContextProvider.getContext()).outdoorGnssThreshold;
    public static int accuracyThreshold= FusionLocationConfig.getInstance(AppContextProvider.getContext()).networkAccuracyThreshold; // 网络定位阈值
    public static double indoorNetSpeedThreshold = FusionLocationConfig.getInstance(AppContextProvider.getContext()).indoorNetworkSpeedThreshold;
    public static double gpsSpeedThreshold = FusionLocationConfig.getInstance(AppContextProvider.getContext()).indoorGpsSpeedThreshold;
    public static double indoorDistThreshold = FusionLocationConfig.getInstance(AppContextProvider.getContext()).indoorDistanceThreshold;
    public static double outdoorDistThreshold = FusionLocationConfig.getInstance(AppContextProvider.getContext()).outdoorDistanceThreshold;

    // 卫星timeStamp字段 key 放点原因固定参数
    public static String gnssTimeStampKey = "gnssStatusTimeStamp";
    public static String gnssScoreKey = "gnssStatusScore";
    public static String totalSateCountKey = "totalSateCount";
    public static String usedGpsSateCountKey = "usedGpsSateCount";
    public static String naviInstantKey = "navi_instant"; // 即时上报

    /**
     * Returns true when the point should be held back. An invalid latitude or longitude returns
     * true at once, without touching filter state or counters. Otherwise it resets the per-call
     * verdict, checks timing, runs one filter step and a chain of rules in which a later rule can
     * overwrite an earlier verdict. It then updates the manager's consecutive-pass and
     * consecutive-bad counters, and writes every decision and its reason to tracker.
     */
    public static boolean isFakeLocation(MtLocation location, Boolean isIndoor, JSONObject tracker, FusionLocationManager fusionLocationManager){
        if(!LocationUtils.isValidLatLon(location)){
            return true;
        }
        // 先重置状态
        longGap = false;
        badPoint = false;
        reason = "默认非飘点";
        // 卡尔曼处理算法，不会影响下次进行
        try {
            // 距离上个点60s内，上个点ok
            if (fusionLocationManager.lastOutputTime != 0 ){
                // Interval since the last output point; when lastOutputTime is 0 the previous
                // value (initially 1000 ms) is kept. Example: 75000 ms gives longGap true and
                // forces reinitialization below.
                timeDeltaMs = fusionLocationManager.currentTime - fusionLocationManager.lastOutputTime;
                tracker.put("时间间隔",timeDeltaMs);
                longGap = (timeDeltaMs > 60000);
            }
            // 理论上不会有时间一样的数据
            if(fusionLocationManager.currentTime == fusionLocationManager.lastOutputTime){
                reason = "和上一个点为同一个点";
                tracker.put("当前点是否飘点",lastBad);
                tracker.put("判断原因",reason);
                return lastBad;
            }

            // The filter runs only on a continuing track; the first point in the sequence, or a
            // point after more than 60 s, goes to initFilter instead.
            if (!(fusionLocationManager.pointSequence == 1) && !longGap){

                // A missing motion feature becomes an empty string, so the indoor-stationary flag
                // and the stationary rule in updateMeasurement both evaluate false.
                Object motionStateObject = MotionFeatures.getFeatures().get("motionState");
                String motionState = (null == motionStateObject) ? "" : (String) motionStateObject;
                tracker.put("动静",motionState);
                tracker.put("室内静止","静止".equals(motionState) && isIndoor);
                // Order matters: predictState advances the state by timeDeltaMs, updateMeasurement
                // needs the reference origin and builds H and R, and kalmanUpdate consumes both.
                predictState(isIndoor);
                updateMeasurement(location,isIndoor,motionState);
                // 计算前后两点间的dis，即时速度
                double distFromlastPoint =  (fusionLocationManager.lastLocation == null) ? 0 :
                        GeoMath.distance(location.getLongitude(),location.getLatitude(),
                                fusionLocationManager.lastLocation.getLongitude(),fusionLocationManager.lastLocation.getLatitude());

                // Instant speed in m/s from the raw distance over the interval; with no previous
                // location the distance is 0. Example: 30 m over 1500 ms gives 20 m/s, which meets
                // the 20 m/s rule below if the previous point passed.
                speed = distFromlastPoint/timeDeltaMs*1000; // 单位米每秒
                tracker.put("前后点距离",FusionUtils.formatDouble(distFromlastPoint));
                tracker.put("前后点速度",FusionUtils.formatDouble(speed));

                // An exception from the update, such as a singular innovation covariance, jumps to
                // the catch block; no rule has run yet, so the call then returns false.
                kalmanUpdate();
                // 用于观测距离和预测距离之间的差值
                Pair mFusionMarsLatLon = GeoMath.toLatLon(state.firstRowEntry(1),state.firstRowEntry(0),refLatitude,refLongitude);
                double mFusionMarsLat = (double)mFusionMarsLatLon.first;
                double mFusionMarsLon = (double)mFusionMarsLatLon.second;
                double marsTolocationDis = GeoMath.distance(mFusionMarsLon,mFusionMarsLat,location.getLongitude(),location.getLatitude());

                tracker.put("mFusionMarsLat", FusionUtils.formatCoordinate(mFusionMarsLat));
                tracker.put("mFusionMarsLon",FusionUtils.formatCoordinate(mFusionMarsLon));
                tracker.put("kfUpdateAndObserveDistance", FusionUtils.formatDouble(marsTolocationDis));

                // First group: only the first matching rule applies, checking filter disagreement,
                // then network accuracy, then speed limits. The 20 m/s and indoor 5 m/s rules are
                // skipped when lastBad is true.
                if (!isIndoor && marsTolocationDis >= outdoorDistThreshold) {
                    badPoint = true;
                    reason = "卡-室外预测和观测距离"+FusionUtils.formatDouble(marsTolocationDis)+"ge"+outdoorDistThreshold+"米";
                } else if (isIndoor && marsTolocationDis >= indoorDistThreshold) {
                    badPoint = true;
                    reason = "卡-室内预测和观测距离"+FusionUtils.formatDouble(marsTolocationDis)+"ge"+indoorDistThreshold+"米";
                } else if (location.getAccuracy()>= accuracyThreshold && "gears".equals(location.getProvider())){
                    badPoint = true;
                    reason = "卡-network-acc"+FusionUtils.formatFloat(location.getAccuracy())+"-ge"+accuracyThreshold;
                    location.getExtras().putInt(naviInstantKey, 1);
                } else if (speed >= 20 && !lastBad) {
                    badPoint = true;
                    reason = "卡-前后两点间speed"+FusionUtils.formatDouble(speed)+"-ge20m/s";
                } else if (distFromlastPoint >= 20 && timeDeltaMs < 1000) {
                    // 同一时刻，出现跳点
                    badPoint = true;
                    reason = "卡-前后两点间dis"+FusionUtils.formatDouble(distFromlastPoint)+"-ge20米";
                } else if (isIndoor && speed >= 5 && !lastBad) {
                    badPoint = true;
                    reason = "卡-室内点speed-ge5m/s";
                }else if (isIndoor && speed >= indoorNetSpeedThreshold && "gears".equals(location.getProvider())){
                    badPoint = true;
                    reason = "卡-室内网络点speed-ge15m/s";
                }else if (isIndoor && speed >= gpsSpeedThreshold && "mars".equals(location.getProvider())){
                    badPoint = true;
                    reason = "卡-室内gps点speed-ge20m/s";
                }
                // Second group, GPS ("mars") points only; it runs after the first group and can
                // overturn it. A GPS point whose own speed is at least 1 m/s and within 5 m/s of
                // the computed speed is released, even if a distance rule above flagged it.
                // Example: computed 12 m/s against a reported 10 m/s gives a difference of 2, so
                // the third branch releases it.
                if ("mars".equals(location.getProvider()) && Math.abs(speed-location.getSpeed()) >= 5) {
                    badPoint = true;
                    reason = "卡-前后两点间speed和gps速度差异-ge5m/s";
                } else if ("mars".equals(location.getProvider()) && location.getSpeed() < 1 && speed >= 5) {
                    badPoint = true;
                    reason = "卡-gps自身0速度但空间速度大于5";
                } else if ("mars".equals(location.getProvider()) && location.getSpeed() >= 1 && Math.abs(speed-location.getSpeed()) < 5) {
                    badPoint= false;
                    reason = "放-gps-speed=gt1-absdiff小于5m/s";
                }

                // The satellite check runs only for GPS points that are still passing; it can flag
                // the point or keep it passing, but never releases one.
                if ("mars".equals(location.getProvider()) && !badPoint) { // 前面没判定为飘点，使用gnss卫星信息判定
                    if(FusionController.getInstance().satelliteEnabled){ // 卫星功能开关
                        HashMap<String, Object> combineFeatureSource = FeatureCache.getCombinedFeatures();
                        int totalSateCount = FusionUtils.toInt(combineFeatureSource.get(totalSateCountKey),0);
                        Object timeStampObject = combineFeatureSource.get(gnssTimeStampKey);
                        long timeStamp = 0;
                        try {
                            // A timestamp that is not a Long throws ClassCastException here and is
                            // treated as 0, which makes the freshness test below fail and skips
                            // the satellite rule.
                            timeStamp = (timeStampObject != null) ?(Long)timeStampObject :0;
                        } catch (Exception e){
                            // 类型不符时按0处理
                        }

                        // A missing score defaults to 10; it is compared against the thresholds
                        // only when satellite data is present and fresh.
                        double gnssScore = FusionUtils.toDouble(combineFeatureSource.get(gnssScoreKey),10);
                        tracker.put(gnssScoreKey,FusionUtils.formatDouble(gnssScore));
                        // Satellite features are used only when at least one satellite was seen
                        // and their timestamp is at most 10 s old by the wall clock.
                        if(totalSateCount>0 && (System.currentTimeMillis() - timeStamp <= 10 * 1000)){
                            if (isIndoor){
                                if(gnssScore <= indoorGnssThreshold){
                                    reason = "放-室内gnss"+FusionUtils.formatDouble(gnssScore)+"-le"+indoorGnssThreshold;
                                }else {
                                    badPoint = true;
                                    reason = "卡-室内gnss"+FusionUtils.formatDouble(gnssScore)+"-gt"+indoorGnssThreshold;
                                }
                            }else {
                                if(gnssScore <= outdoorGnssThreshold){
                                    reason = "放-室外gnss"+FusionUtils.formatDouble(gnssScore)+"-le"+outdoorGnssThreshold;
                                }else {
                                    badPoint = true;
                                    reason = "卡-室外gnss"+FusionUtils.formatDouble(gnssScore)+"-gt"+outdoorGnssThreshold;
                                }
                            }
                        }
                    }
                }
                // Applied last among the rules, so a stability result other than -1 releases any
                // GPS point whatever the rules above decided.
                if("mars".equals(location.getProvider()) && fusionLocationManager.gpsStabilityResult != -1){ // 驾车和步行时，这个有特殊的标记，不用考虑精度直接放
                    badPoint = false;
                    reason = "放-驾车或步行";
                }
                // A bad point zeroes the pass streak and extends the bad streak; two escapes then
                // release the point when the bad streak is too long in count or in time.
                if (badPoint) {// 被判定为卡点
                    fusionLocationManager.sequenceCount = 0;
                    fusionLocationManager.retryCount++;
                    LocateLogger.log(location,"bad_point","", 1);

                    int totalRetryCount = FusionLocationConfig.getInstance(AppContextProvider.getContext()).maxContinuousBadPoints;
                    // Example with maxContinuousBadPoints 3: retryCount goes 1, 2, 3 over three
                    // consecutive bad points, and the third is released with the streak reset to
                    // 0.
                    if (fusionLocationManager.retryCount >= totalRetryCount) {
                        // 如果retryCount超过一定次数，则逃逸放点
                        badPoint = false;
                        reason = "放-主流程连续卡点>"+totalRetryCount;
                        fusionLocationManager.sequenceCount++;
                        fusionLocationManager.retryCount = 0;
                    }

                    // The clock starts at the first bad point after a pass; only later consecutive
                    // bad points compare the elapsed wall time against maxBadPointDuration.
                    if (!lastBad) {
                        stuckStartTime = System.currentTimeMillis(); // 重置卡点时间
                    } else {
                        // 判断卡点开始的时间，如果超过指定时间，则逃逸放点
                        long timeForBypassing = FusionLocationConfig.getInstance(AppContextProvider.getContext()).maxBadPointDuration;
                        if (System.currentTimeMillis() - stuckStartTime >= timeForBypassing) {
                            badPoint = false;
                            reason = "放-主流程连续卡点时间>"+timeForBypassing;
                            fusionLocationManager.sequenceCount++;
                            fusionLocationManager.retryCount = 0;
                            stuckStartTime = 0; // 重置卡点时间
                        }
                    }
                }else {
                    fusionLocationManager.sequenceCount++;
                    fusionLocationManager.retryCount = 0;
                }
                // lastBad carries the final verdict, after the escapes, into the next call, where
                // it gates the speed rules and the stuck timer.
                lastBad = badPoint;

                tracker.put("连续放点个数",fusionLocationManager.sequenceCount);
                tracker.put("连续卡点个数",fusionLocationManager.retryCount);
                tracker.put("当前点是否飘点",badPoint);
                tracker.put("判断原因",reason);

                return badPoint;
            }else{
                // 首点或前后两个点时间差特别大，初始化滤波器
                initFilter(location);
                reason = longGap ? "放-后台返回,距上一个点:"+FusionUtils.formatDouble((double)timeDeltaMs/1000)+"s" : "放-主流程首点冷启动";
                tracker.put("当前点是否飘点",badPoint);
                tracker.put("判断原因",reason);

                lastBad = badPoint;
                fusionLocationManager.sequenceCount++;
                fusionLocationManager.retryCount = 0;
                return lastBad;
            }
        } catch (Exception e){
            // Any exception lands here: the counters and lastBad are not updated for this point,
            // and the method returns whatever badPoint held when the exception was thrown.
            Log.println(Log.DEBUG, "Locate", "fusionLocation:" + e.getMessage());
        }
        return badPoint;
    }
    // 卡尔曼初始，所有维度方差只设置需要改变的，未设置的统一默认为1
    public static void initFilter(MtLocation location) {
        // Places the origin at this point and zeroes the position, so later measurements are
        // offsets from it in meters. The heading conversion turns a compass bearing into an angle
        // from east: bearing 90 gives 0 radians and bearing 0 gives π/2.
        refLatitude = location.getLatitude();
        refLongitude = location.getLongitude();

        // 初始化状态向量
        state.setEntry(0, 0, 0);
        state.setEntry(0, 1, 0);
        state.setEntry(0, 2, GeoMath.normalizeAngle(Math.PI/2-GeoMath.toRadians(location.getBearing())));
        state.setEntry(0, 3, location.getSpeed());

        // 初始化状态预测向量
        predictedState = state;

        // 初始化协方差矩阵
        covariance = Matrix.identity(4, 4);
        // Large initial variances (standard deviations of 500 m for position, π for heading and 50
        // m/s for speed) let the first measurements dominate the state.
        covariance.setEntry(0, 0, 500* 500);
        covariance.setEntry(1, 1, 500* 500);
        covariance.setEntry(2, 2, Math.PI* Math.PI);
        covariance.setEntry(3, 3, 50*50);

        // 初始化过程噪声协方差矩阵
        processNoise = Matrix.identity(4, 4);
        // Each prediction grows uncertainty by standard deviations of 8 m, π/4 rad and 8 m/s,
        // whatever the value of timeDeltaMs.
        processNoise.setEntry(0, 0, 8*8);
        processNoise.setEntry(1, 1, 8*8);
        processNoise.setEntry(2, 2, Math.PI* Math.PI/16);
        processNoise.setEntry(3, 3, 8*8);

    }

    // 卡尔曼Predict，室内室外公用，需要分情况改变状态向量，即传入
    public static void predictState(boolean isIndoor) {
        // predictedState refers to the same object as state, so the setEntry calls below modify
        // state directly, and the later reassignment to state changes nothing.
        predictedState = state;
        if (isIndoor){
            // 室内直接更新速度即可
            double currentSpeed = state.firstRowEntry(3);
            // Indoors the position is held and the speed shrinks tenfold per prediction, e.g. 3
            // m/s becomes 0.3 m/s, with an identity Jacobian.
            predictedState.setEntry(0, 3, currentSpeed/10);
            stateJacobian = Matrix.identity(4,4);
        }else{
            // 现状态预测值
            double currentX = state.firstRowEntry(0);
            double currentY = state.firstRowEntry(1);
            double currentTheta = state.firstRowEntry(2);
            double currentSpeed = state.firstRowEntry(3);
            // Outdoors a constant-velocity model moves the position along the heading, with
            // timeDeltaMs converted to seconds. Example: 10 m/s at heading 0 over 2000 ms moves 20
            // m east.
            predictedState.setEntry(0, 0, currentX + currentSpeed*timeDeltaMs*Math.cos(currentTheta)/1000);
            predictedState.setEntry(0, 1, currentY + currentSpeed*timeDeltaMs*Math.sin(currentTheta)/1000);

            // 现状态雅可比矩阵
            stateJacobian.setEntry(0, 2, -currentSpeed*Math.sin(currentTheta)*timeDeltaMs/1000);
            stateJacobian.setEntry(0, 3, timeDeltaMs*Math.cos(currentTheta)/1000);
            stateJacobian.setEntry(1, 2, currentSpeed*Math.cos(currentTheta)*timeDeltaMs/1000);
            stateJacobian.setEntry(1, 3, timeDeltaMs*Math.sin(currentTheta)/1000);
        }

        // 协方差预测值
        Matrix predictedCovariance = stateJacobian.multiply(covariance).multiply(stateJacobian.transpose()).add(processNoise);

        // 更新状态和协方差
        state = predictedState;
        covariance = predictedCovariance;
    }

    public static void kalmanUpdate() {
        // Innovation y = z - x H in row form. The heading component is wrapped so that, for
        // example, measured 3.0 and predicted -3.0 give 6.0 - 2π ≈ -0.28 rather than 6.0.
        Matrix innovation = measurement.subtract(state.multiply(observationMatrix)); // 创新误差
        // 角度差在(-PI,PI)之间
        if(innovation.firstRowEntry(2)>Math.PI) innovation.setEntry(0, 2, innovation.firstRowEntry(2)-Math.PI*2);
        if(innovation.firstRowEntry(2)<-Math.PI) innovation.setEntry(0, 2, innovation.firstRowEntry(2)+Math.PI*2);
        // S = H P H^T + R; a component with a huge R entry ends up with near-zero gain.
        Matrix innovationCovariance = observationMatrix.multiply(covariance).multiply(observationMatrix.transpose()).add(measurementNoise); // 创新误差协方差

        // 解 S * X = I 求创新误差协方差的逆：方阵用LU分解，否则用QR分解
        int size = innovationCovariance.rowCount;
        Matrix identity = Matrix.identity(size, size);
        Matrix innovationCovarianceInverse;
        // S is built from 4x4 matrices, so it is square, and the LU path computes S^-1 by solving
        // S X = I; the QR path would handle a non-square S by least squares.
        if (innovationCovariance.rowCount == innovationCovariance.columnCount) {
            LUDecomposition luDecomposition = new LUDecomposition(innovationCovariance);
            if (identity.rowCount != luDecomposition.rowCount) {
                throw new IllegalArgumentException("Matrix row dimensions must agree.");
            }
            boolean nonSingular = true;
            for (int k = 0; k < luDecomposition.columnCount; k++) {
                // A zero pivot in U means S cannot be inverted; the RuntimeException propagates
                // out to the catch block in isFakeLocation.
                if (luDecomposition.lu[k][k] == 0.0) {
                    nonSingular = false;
                    break;
                }
            }
            if (!nonSingular) {
                throw new RuntimeException("Matrix is singular.");
            }
            int columnCount = identity.columnCount;
            int[] pivot = luDecomposition.pivot;
            int lastColumn = columnCount - 1;
            // The right-hand side is the identity with its rows permuted in pivot order, so the
            // solve works on the factored form P S = L U.
            innovationCovarianceInverse = new Matrix(pivot.length, lastColumn + 1);
            double[][] solution = innovationCovarianceInverse.data;
            // 按主元行序复制右端矩阵
            try {
                for (int row = 0; row < pivot.length; row++) {
                    for (int col = 0; col <= lastColumn; col++) {
                        solution[row][col] = identity.data[pivot[row]][col];
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new ArrayIndexOutOfBoundsException("Submatrix indices");
            }
            // 前代 L*Y = B
            for (int k = 0; k < luDecomposition.columnCount; k++) {
                // Forward substitution against the unit lower triangle stored in lu; it needs no
                // division, because L's diagonal is implicitly 1.
                for (int row = k + 1; row < luDecomposition.columnCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        solution[row][col] -= solution[k][col] * luDecomposition.lu[row][k];
                    }
                }
            }
            // 回代 U*X = Y
            for (int k = luDecomposition.columnCount - 1; k >= 0; k--) {
                // Back substitution against the upper triangle stored in lu, dividing by each
                // diagonal element after the rows below it are solved.
                for (int col = 0; col < columnCount; col++) {
                    solution[k][col] /= luDecomposition.lu[k][k];
                }
                for (int row = 0; row < k; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        solution[row][col] -= solution[k][col] * luDecomposition.lu[row][k];
                    }
                }
            }
        } else {
            // The reflections are stored in the columns of qr and R's diagonal in rDiagonal; a
            // zero on that diagonal means rank deficiency and raises an exception.
            QRDecomposition qrDecomposition = new QRDecomposition(innovationCovariance);
            if (identity.rowCount != qrDecomposition.rowCount) {
                throw new IllegalArgumentException("Matrix row dimensions must agree.");
            }
            boolean fullRank = true;
            for (int k = 0; k < qrDecomposition.columnCount; k++) {
                if (qrDecomposition.rDiagonal[k] == 0.0) {
                    fullRank = false;
                    break;
                }
            }
            if (!fullRank) {
                throw new RuntimeException("Matrix is rank deficient.");
            }
            int columnCount = identity.columnCount;
            double[][] solution = identity.copyData();
            // 计算 Q^T * B
            for (int k = 0; k < qrDecomposition.columnCount; k++) {
                // Applies each stored reflection to every column of B, turning B into Q^T B in
                // place.
                for (int col = 0; col < columnCount; col++) {
                    double sum = 0.0;
                    for (int row = k; row < qrDecomposition.rowCount; row++) {
                        sum += qrDecomposition.qr[row][k] * solution[row][col];
                    }
                    double factor = -sum / qrDecomposition.qr[k][k];
                    for (int row = k; row < qrDecomposition.rowCount; row++) {
                        solution[row][col] += factor * qrDecomposition.qr[row][k];
                    }
                }
            }
            // 回代 R*X = Q^T*B
            for (int k = qrDecomposition.columnCount - 1; k >= 0; k--) {
                for (int col = 0; col < columnCount; col++) {
                    solution[k][col] /= qrDecomposition.rDiagonal[k];
                }
                for (int row = 0; row < k; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        solution[row][col] -= solution[k][col] * qrDecomposition.qr[row][k];
                    }
                }
            }
            // Only the first columnCount rows of the solved system form the result, so they are
            // copied into a new matrix of that size.
            int lastRow = qrDecomposition.columnCount - 1;
            int lastColumn = columnCount - 1;
            innovationCovarianceInverse = new Matrix(lastRow + 1, lastColumn + 1);
            double[][] target = innovationCovarianceInverse.data;
            try {
                for (int row = 0; row <= lastRow; row++) {
                    for (int col = 0; col <= lastColumn; col++) {
                        target[row][col] = solution[row][col];
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new ArrayIndexOutOfBoundsException("Submatrix indices");
            }
        }

        // K = P H^T S^-1. The state then moves by innovation times K^T, and the heading is
        // renormalized. P is updated in the Joseph form (I-KH)P(I-KH)^T + K R K^T, which keeps it
        // symmetric.
        Matrix kalmanGain = covariance.multiply(observationMatrix.transpose()).multiply(innovationCovarianceInverse); // 卡尔曼增益

        // 更新状态向量
        state = state.add(innovation.multiply(kalmanGain.transpose()));

        // 角度归一化
        state.setEntry(0, 2, GeoMath.normalizeAngle(state.firstRowEntry(2)));

        // 更新协方差矩阵
        covariance = Matrix.identity(4, 4).subtract(kalmanGain.multiply(observationMatrix)).multiply(covariance)
                .multiply(Matrix.identity(4, 4).subtract(kalmanGain.multiply(observationMatrix)).transpose())
                .add(kalmanGain.multiply(measurementNoise).multiply(kalmanGain.transpose()));
    }

    /**
     * Projects the point onto the local plane around the reference origin, then sets the
     * measurement vector, the observation matrix and the noise. Later blocks overwrite earlier
     * ones, so the final GPS block wins when satellites are enabled.
     */
    public static void updateMeasurement(MtLocation location,boolean isIndoor,String motionState){
        // 首先将mars系观测数据转换到以参考点为原点的平面坐标
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Degree differences are turned into meters using the ellipsoid radii at the reference
            // latitude, not at the point's own latitude.
            double lat0 = refLatitude;
            double lon1 = refLongitude;
            double lat0Rad = GeoMath.toRadians(lat0);
            double sinLat0 = Math.sin(lat0Rad);
            // 1 - e² * sin²(lat0)，WGS84椭球
            double curvatureFactor = 1.0 - sinLat0 * sinLat0 * 0.0066943799901413165;
            // 参考纬度对应的卯酉圈曲率半径
            double radiusN = 6.378137E06 / Math.sqrt(curvatureFactor);

            // 子午线曲率半径为 radiusN * (1 - e²) / curvatureFactor
            double M = (latitude - lat0) / GeoMath.toDegrees(Math.atan(1.0 / (0.9933056200098587 * radiusN / curvatureFactor)));
            // Each divisor is the angle in degrees spanned by one meter along that radius, so M is
            // the north offset and N the east offset in meters. Example: at latitude 0, a
            // difference of 0.001 degrees of latitude gives about 110.6 m.
            double N = (longitude - lon1) / GeoMath.toDegrees(Math.atan(1.0 / radiusN / Math.cos(lat0Rad)));
            // tla is a rotation angle of zero, so x1 equals M and y1 equals N.
            double tla = 0;
            double x1 = Math.cos(tla) * M + Math.sin(tla) * N;
            double y1 = -Math.sin(tla) * M + Math.cos(tla) * N;

            // The Pair holds (east, north), matching the state layout where entry 0 is east and
            // entry 1 is north.
            Pair fusionPos = new Pair(y1, x1);

        // 观测向量
        measurement.setEntry(0, 0, (double)fusionPos.first);
        measurement.setEntry(0, 1, (double)fusionPos.second);
        // 注意0度方向对应90度
        measurement.setEntry(0, 2, GeoMath.normalizeAngle(Math.PI/2-GeoMath.toRadians(location.getBearing())));
        // The measured heading uses the same bearing conversion as initFilter, so both are angles
        // from east.
        measurement.setEntry(0, 3, location.getSpeed());

        // H and R are rebuilt from identity on each call, so settings from the previous point
        // never carry over.
        observationMatrix = Matrix.identity(4,4);
        measurementNoise = Matrix.identity(4, 4);
        if (isIndoor){
            if("gears".equals(location.getProvider())){
                // Indoor network points get a 50 m position standard deviation. Heading and speed
                // are removed from the update by zeroing both the H diagonal entry and the
                // measurement, and by setting a variance of 1e15; those components then have zero
                // innovation and near-zero gain.
                measurementNoise.setEntry(0, 0, 50*50);
                measurementNoise.setEntry(1, 1, 50*50);
                // network角度不可信
                observationMatrix.setEntry(2, 2, 0);
                measurement.setEntry(0, 2, 0);
                measurementNoise.setEntry(2, 2, 1000000000000000L);
                // network速度不可信
                observationMatrix.setEntry(3, 3, 0);
                measurement.setEntry(0, 3, 0);
                measurementNoise.setEntry(3, 3, 1000000000000000L);
            }else{
                // Indoor GPS position variance is the accuracy squared times the satellite score,
                // or times accuracyScale when the score is missing or satellites are off. Example:
                // accuracy 8 m with score 2 gives 128 m².
                if(FusionController.getInstance().satelliteEnabled){
                    // 通过卫星情况调整位置权重
                    measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * FusionUtils.toDouble(FeatureCache.getCombinedFeatures().get(gnssScoreKey),accuracyScale));
                    measurementNoise.setEntry(1, 1, location.getAccuracy()*location.getAccuracy() * FusionUtils.toDouble(FeatureCache.getCombinedFeatures().get(gnssScoreKey),accuracyScale));

                } else {
                    measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * accuracyScale);
                    measurementNoise.setEntry(1, 1, location.getAccuracy() * location.getAccuracy() * accuracyScale);
                }
                measurementNoise.setEntry(2, 2, Math.PI*Math.PI);
                measurementNoise.setEntry(3, 3, 500*500);
            }

            // These motion overrides apply to every indoor point. A reported speed above 3 m/s
            // while stationary, or above 5 m/s, replaces the measured speed with 0 under a huge
            // variance and loosens position to 50 m or 500 m. For GPS points H keeps 1 for speed,
            // so that innovation is 0 minus the predicted speed, damped by the variance.
            if ("静止".equals(motionState) && location.getSpeed()>3){
                measurementNoise.setEntry(0, 0, 50*50);
                measurementNoise.setEntry(1, 1, 50*50);
                // 速度不可信
                measurement.setEntry(0, 3, 0);
                measurementNoise.setEntry(3, 3, 1000000000000000L);
            }else if(location.getSpeed()>5){
                measurementNoise.setEntry(0, 0, 500*500);
                measurementNoise.setEntry(1, 1, 500*500);
                // 速度不可信
                measurement.setEntry(0, 3, 0);
                measurementNoise.setEntry(3, 3, 1E30);
            }
        }

        else{
            // Outdoor network points mirror the indoor treatment, with a looser 500 m position
            // standard deviation.
            if("gears".equals(location.getProvider())){ // 室外network经纬度观测方差设大
                measurementNoise.setEntry(0, 0, 500*500);
                measurementNoise.setEntry(1, 1, 500*500);
                // network角度不可信
                observationMatrix.setEntry(2, 2, 0);
                measurement.setEntry(0, 2, 0);
                measurementNoise.setEntry(2, 2, 1000000000000000L);
                // network速度不可信
                observationMatrix.setEntry(3, 3, 0);
                measurement.setEntry(0, 3, 0);
                measurementNoise.setEntry(3, 3, 1000000000000000L);
            } else if(FusionController.getInstance().satelliteEnabled && FusionUtils.toDouble(FeatureCache.getCombinedFeatures().get(gnssScoreKey), accuracyScale) <= 3){
                // 相信mars精度的方向和速度
                measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * FusionUtils.toDouble(FeatureCache.getCombinedFeatures().get(gnssScoreKey),accuracyScale));
                measurementNoise.setEntry(1, 1, location.getAccuracy()*location.getAccuracy() * FusionUtils.toDouble(FeatureCache.getCombinedFeatures().get(gnssScoreKey),accuracyScale));
                measurementNoise.setEntry(2, 2, location.getSpeed()>=3 ? 0.12184696791468343 : Math.PI*Math.PI);
                measurementNoise.setEntry(3, 3, location.getSpeed()>=3 ? 9.0 : 100);
            } else {
                // 普遍观测向量
                measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * accuracyScale/2);
                measurementNoise.setEntry(1, 1, location.getAccuracy() * location.getAccuracy() * accuracyScale/2);
                measurementNoise.setEntry(2, 2, location.getSpeed()>=3 ? 0.12184696791468343 : Math.PI*Math.PI/2);
                measurementNoise.setEntry(3, 3, location.getSpeed()>=3 ? 9.0 : 100);
            }
        }

        // gps点根据卫星情况调整
        if("mars".equals(location.getProvider())){
            // With satellites enabled, this block replaces all four GPS variances set above. Fewer
            // than 4 used GPS satellites (a missing count counts as 0) uses the full accuracyScale
            // and looser heading and speed; otherwise the halved scale of the default outdoor case
            // applies.
            if(FusionController.getInstance().satelliteEnabled && FusionUtils.toInt(FeatureCache.getCombinedFeatures().get(usedGpsSateCountKey),0) < 4){ // gps卫星情况较少，修正精度和速度可信度
                measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * accuracyScale);
                measurementNoise.setEntry(1, 1, location.getAccuracy() * location.getAccuracy() * accuracyScale);
                measurementNoise.setEntry(2, 2, location.getSpeed()>=3 ? 0.27415567780803773 : Math.PI*Math.PI/4);
                measurementNoise.setEntry(3, 3, location.getSpeed()>=3 ? 100 : 50*50);
            }else if (FusionController.getInstance().satelliteEnabled){ // gps卫星情况好,gps可信
                measurementNoise.setEntry(0, 0, location.getAccuracy() * location.getAccuracy() * accuracyScale/2);
                measurementNoise.setEntry(1, 1, location.getAccuracy() * location.getAccuracy() * accuracyScale/2);
                measurementNoise.setEntry(2, 2, location.getSpeed()>=3 ? 0.12184696791468343 : Math.PI*Math.PI/2);
                measurementNoise.setEntry(3, 3, location.getSpeed()>=3 ? 9.0 : 100);
            }
        }
    }
}
