/*
 * Decides whether a device has moved between two location fixes for a named business caller, and
 * records why. isDisplacement reads the shared DisplacementRecognitionConfig to choose a mode (1
 * compares the first POI's id and build, 2 compares its aoi) and a plan for partial data. It then
 * measures the Vincenty distance, walks a fixed chain of rules, and on each return reports the
 * numbered labels map through LogReporter and showDebugToast. locationToString formats fixes for
 * those labels, and DisplacementLabels supplies captions for the debug text. filterWifiList and
 * averageOf are separate helpers that trim Wi-Fi entry lists and average their signal strength.
 */
package com.meituan.android.common.locate.displacement;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.networklog.Logan;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.model.POI;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.reporter.DisplacementRecognitionConfig;
import com.meituan.android.common.locate.util.GeoDistance;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.common.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DisplacementRecognitionController {
    /**
     * Created lazily by getInstance; volatile so that the double-checked null test in another
     * thread sees a fully built object.
     */
    public static volatile DisplacementRecognitionController instance = null;
    public Context context;

    public DisplacementRecognitionController(Context context) {
        // Keeps the application-wide context when one exists, so the long-lived singleton does not
        // refer to the caller's own context; otherwise stores the given context, which may be
        // null.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static DisplacementRecognitionController getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplacementRecognitionController.class) {
                if (instance == null) {
                    instance = new DisplacementRecognitionController(context);
                }
            }
        }
        return instance;
    }


    public final boolean isDisplacement(final MtLocation oldLocation, final MtLocation newLocation, final String bizName) {
        HashMap<Integer, String> labels = new HashMap<Integer, String>();
        boolean result = false;
        LogUtils.log("DisplacementRecognitionController isDisplacement open true");
        long start = SystemClock.elapsedRealtime();

        // Mode defaults to 2, and it changes only when the config enables bizName and its settings
        // can be matched. For example, bizNames "a,b", modeConfigs "1,2" and bizName "b" give
        // index 1 and mode 2. If modeConfigs has no comma or a different count of entries, mode
        // stays 2. A comma-separated entry that does not parse falls back to 0, an unrecognised
        // mode, which sends even valid fixes to the final fallback that returns true.
        int mode = 2;
        DisplacementRecognitionConfig locateConfig = DisplacementRecognitionConfig.getInstance(context);
        boolean bizEnable = false;
        int defaultMode = 2;
        // Holds the config's monitor so bizNames and modeConfigs are read as a consistent pair.
        synchronized (locateConfig) {
            if (locateConfig.isBizEnabled(bizName)) {
                if (locateConfig.bizNames.contains(",")) {
                    String[] bizs = locateConfig.bizNames.split(",");
                    if (bizs != null && bizs.length > 0) {
                        int index = -1;
                        for (int i = 0; i < bizs.length; i++) {
                            if (bizName.equals(bizs[i])) {
                                index = i;
                                break;
                            }
                        }

                        if (locateConfig.modeConfigs.contains(",")) {
                            String[] grays = locateConfig.modeConfigs.split(",");
                            if (grays != null && grays.length > 0 && bizs.length == grays.length) {
                                defaultMode = NumberUtils.parseInt(grays[index], 0);
                                bizEnable = true;
                            }
                        }
                    }
                } else {
                    // With a single business name, the whole modeConfigs string is the mode,
                    // parsed with a default of 2.
                    defaultMode = NumberUtils.parseInt(locateConfig.modeConfigs, 2);
                    bizEnable = true;
                }
            }

            if (bizEnable) {
                mode = defaultMode;
            }
        }

        // Plan is resolved exactly like mode but from planConfigs, with a default of 1. Plan 1
        // settles partial POI or aoi data by distance, plan 2 returns true, and any other value
        // falls through to the final fallback.
        int plan = 1;
        DisplacementRecognitionConfig displacementConfig = DisplacementRecognitionConfig.getInstance(context);
        boolean bizEnable2 = false;
        int defaultPlan = 1;
        synchronized (displacementConfig) {
            if (displacementConfig.isBizEnabled(bizName)) {
                if (displacementConfig.bizNames.contains(",")) {
                    String[] bizs = displacementConfig.bizNames.split(",");
                    if (bizs != null && bizs.length > 0) {
                        int index = -1;
                        for (int i = 0; i < bizs.length; i++) {
                            if (bizName.equals(bizs[i])) {
                                index = i;
                                break;
                            }
                        }

                        if (displacementConfig.planConfigs.contains(",")) {
                            String[] plans = displacementConfig.planConfigs.split(",");
                            if (plans != null && plans.length > 0 && bizs.length == plans.length) {
                                defaultPlan = NumberUtils.parseInt(plans[index], 0);
                                bizEnable2 = true;
                            }
                        }
                    }
                } else {
                    defaultPlan = NumberUtils.parseInt(displacementConfig.planConfigs, 1);
                    bizEnable2 = true;
                }
            }

            if (bizEnable2) {
                plan = defaultPlan;
            }
        }


        // Mode 1 uses the POI distance threshold and mode 2 the aoi one; any other mode keeps 100,
        // though it then never reaches a distance test.
        int threshold = 100;
        if (1 == mode) {
            threshold = DisplacementRecognitionConfig.getInstance(context).poiDistanceThreshold;
        } else if (2 == mode) {
            threshold = DisplacementRecognitionConfig.getInstance(context).aoiDistanceThreshold;
        }

        boolean comparePoi = DisplacementRecognitionConfig.getInstance(context).comparePoi;
        boolean compareAoi = DisplacementRecognitionConfig.getInstance(context).compareAoi;
        // Labels use the keys captioned in DisplacementLabels. Key 5 is added only for valid
        // coordinates, and keys 8, 9 and 6 are filled by whichever branch returns.
        labels.put(1, String.valueOf(mode));
        labels.put(2, String.valueOf(threshold));
        labels.put(7, String.valueOf(plan));
        labels.put(10, locationToString(oldLocation));
        labels.put(11, locationToString(newLocation));
        labels.put(12, bizName == null ? "NULL" : bizName);
        labels.put(13, String.valueOf(comparePoi));
        labels.put(14, String.valueOf(compareAoi));

        // If either fix lacks valid coordinates, every rule below is skipped and the fallback
        // returns true.
        if (LocationUtils.isValidLatLon(oldLocation) && LocationUtils.isValidLatLon(newLocation)) {
            double distance = GeoDistance.vincentyDistance(oldLocation.getLatitude(),
                    oldLocation.getLongitude(),
                    newLocation.getLatitude(),
                    newLocation.getLongitude());

            labels.put(5, FusionUtils.formatNumber(distance));

            // Only the first POI of each list is compared. A missing list or a null first entry
            // leaves id -1, score 0, an empty build and aoi, and both flags false.
            ArrayList<POI> oldPOIList = oldLocation.getPoiList();
            ArrayList<POI> newPOIList = newLocation.getPoiList();
            long oldPoiId = -1;
            double oldScore = 0.0;
            int oldPoiLevel = 0 ;
            boolean isOldPoiHasName = false;
            boolean isOldPoiHasBuild = false;
            String oldPoiBuild = "";
            String oldAoi = "";
            if (oldPOIList != null && !oldPOIList.isEmpty() && null != oldPOIList.get(0)) {
                POI poi = oldPOIList.get(0);
                oldPoiId = poi.id;
                oldScore = poi.score;
                double bar = DisplacementRecognitionConfig.getInstance(context).poiScoreThreshold;
                // A POI counts as level 1 when its score reaches poiScoreThreshold, and equality
                // counts: a score of 0.8 against a threshold of 0.8 gives level 1.
                oldPoiLevel = oldScore >= bar ? 1 : 0;
                oldPoiBuild = poi.build;
                // The flag named HasName tracks a non-empty build string, and the flag named
                // HasBuild tracks a non-empty aoi string.
                isOldPoiHasName = !"".equals(oldPoiBuild);
                oldAoi = poi.aoi;
                isOldPoiHasBuild = !"".equals(oldAoi);
            }
            labels.put(3, "" + oldPoiId + "," + FusionUtils.formatNumber(oldScore) + "," + oldPoiBuild + "," + oldAoi);


            long newPoiId = -1;
            double newScore = 0.0;
            int newPoiLevel = 0;
            boolean isNewPoiHasName = false;
            boolean isNewPoiHasBuild = false;
            String newBuild = "";
            String newAoi = "";
            if (newPOIList != null && !newPOIList.isEmpty() && null != newPOIList.get(0)) {
                POI poi = newPOIList.get(0);
                newPoiId = poi.id;
                newScore = poi.score;
                double bar = DisplacementRecognitionConfig.getInstance(context).poiScoreThreshold;
                newPoiLevel = newScore >= bar ? 1 : 0;
                newBuild = poi.build;
                isNewPoiHasName = !"".equals(newBuild);
                newAoi = poi.aoi;
                isNewPoiHasBuild = !"".equals(newAoi);
            }
            labels.put(4, "" + newPoiId + "," + FusionUtils.formatNumber(newScore) + "," + newBuild + "," + newAoi);


            //按poi判断
            if (1 == mode) {
                boolean decided = true;
                // This check runs first, so a pair that matches on one criterion reads as not
                // moved even if the other criterion differs: the same level-1 POI id with
                // different builds returns false. Both comparePoi branches are skipped entirely
                // when comparePoi is off.
                if (comparePoi && ((oldPoiLevel != 0 && newPoiLevel != 0 && oldPoiId == newPoiId) || (isOldPoiHasName && isNewPoiHasName && oldPoiBuild.equals(newBuild)))) {
                    //优质poi不变 或 都有build且build不变
                    result = false;
                    labels.put(8, String.valueOf(result));
                    labels.put(9, "poi或build相同");
                } else if (comparePoi && ((oldPoiLevel != 0 && newPoiLevel != 0 && oldPoiId != newPoiId) || (isOldPoiHasName && isNewPoiHasName && !oldPoiBuild.equals(newBuild)))) {
                    //优质poi变或build变
                    result = true;
                    labels.put(8, String.valueOf(result));
                    labels.put(9, "poi或build不同");
                } else if (oldPoiLevel == 0 && newPoiLevel == 0 && !isOldPoiHasName && !isNewPoiHasName) {
                    //都是无build没有优质poi变
                    if (distance <= threshold) {
                        result = false;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "poi都为空;" + FusionUtils.formatNumber(distance) + "le" + threshold);
                    } else {
                        result = true;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "poi都为空;" + FusionUtils.formatNumber(distance) + "gt" + threshold);
                    }
                } else if (plan == 1) {
                    // Reached when only one side has a usable POI or build, or when comparePoi is
                    // off and at least one side has one; plan 1 then applies the same inclusive
                    // distance test.
                    if (distance <= threshold) {
                        result = false;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "plan1;poi任一为空;" + FusionUtils.formatNumber(distance) + "le" + threshold);
                    } else {
                        result = true;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "plan1;poi任一为空;" + FusionUtils.formatNumber(distance) + "gt" + threshold);
                    }
                } else if (plan == 2) {
                    //日志记为false,但返回true
                    labels.put(8, String.valueOf(false));
                    labels.put(9, "plan2;poi任一为空;");
                    result = true;
                } else {
                    //未知plan,按任一location为空处理
                    decided = false;
                }

                // When no branch decided (an unrecognised plan), control leaves the mode block and
                // reaches the shared fallback below.
                if (decided) {
                    labels.put(6, String.valueOf(SystemClock.elapsedRealtime() - start));
                    //印日志
                    LogReporter.report(context, labels, 12);

                    this.showDebugToast(labels);

                    return result;
                }
            } else if (2 == mode) {
                //按aoi判断
                if (compareAoi && isOldPoiHasBuild && isNewPoiHasBuild && oldAoi.equals(newAoi)) {
                    //aoi相同
                    result = false;
                    // Aoi strings are compared only when compareAoi is on and both first POIs
                    // carry a non-empty aoi; equal strings mean not moved.
                    labels.put(8, String.valueOf(result));
                    labels.put(9, "aoi相同");
                    labels.put(6, String.valueOf(SystemClock.elapsedRealtime() - start));
                    //印日志
                    LogReporter.report(context, labels, 12);

                    this.showDebugToast(labels);

                    return result;
                }

                // The preconditions are the same as in the check above, so reaching here with them
                // true means the aoi strings differ.
                if (compareAoi && isOldPoiHasBuild && isNewPoiHasBuild) {
                    //aoi不同
                    result = true;
                    labels.put(8, String.valueOf(result));
                    labels.put(9, "aoi不同");
                    labels.put(6, String.valueOf(SystemClock.elapsedRealtime() - start));
                    //印日志
                    LogReporter.report(context, labels, 12);

                    this.showDebugToast(labels);

                    return result;
                }

                boolean decided = true;
                // When neither side has an aoi, the inclusive distance test decides. When only one
                // side has one, or compareAoi is off while both do, the plan decides instead.
                if (!isOldPoiHasBuild && !isNewPoiHasBuild) {
                    if (distance <= threshold) {
                        result = false;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "aoi都为空;" + FusionUtils.formatNumber(distance) + "le" + threshold);
                    } else {
                        result = true;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "aoi都为空;" + FusionUtils.formatNumber(distance) + "gt" + threshold);
                    }
                } else if (plan == 1) {
                    if (distance <= threshold) {
                        result = false;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "plan1;aoi任一为空;" + FusionUtils.formatNumber(distance) + "le" + threshold);
                    } else {
                        result = true;
                        labels.put(8, String.valueOf(result));
                        labels.put(9, "plan1;aoi任一为空;" + FusionUtils.formatNumber(distance) + "gt" + threshold);
                    }
                } else if (plan == 2) {
                    //日志记为false,但返回true
                    labels.put(8, String.valueOf(false));
                    labels.put(9, "plan2;aoi任一为空;");
                    result = true;
                } else {
                    //未知plan,按任一location为空处理
                    decided = false;
                }

                if (decided) {
                    labels.put(6, String.valueOf(SystemClock.elapsedRealtime() - start));
                    //印日志
                    LogReporter.report(context, labels, 12);

                    this.showDebugToast(labels);

                    return result;
                }
            }
        }

        // Shared fallback for invalid coordinates, an unrecognised mode or an unrecognised plan.
        // In all three cases it returns true and records the same reason, and label 5 is absent
        // when the coordinates were invalid.
        result = true;
        labels.put(8, String.valueOf(result));
        labels.put(9, "任一location为空");

        // Elapsed milliseconds since entry, measured on the monotonic elapsedRealtime clock.
        labels.put(6, String.valueOf(SystemClock.elapsedRealtime() - start));
        //印日志
        LogReporter.report(context, labels, 12);

        this.showDebugToast(labels);

        return result;
    }

    /**
     * Produces lat;lon;time;accuracy;provider;from for labels 10 and 11, or the text NULL for a
     * null fix.
     */
    public final String locationToString(MtLocation location) {
        if (null == location) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(FusionUtils.formatCoordinate(location.getLatitude())).append(";");
        sb.append(FusionUtils.formatCoordinate(location.getLongitude())).append(";");
        sb.append(location.getTime()).append(";");
        sb.append(location.getAccuracy()).append(";");
        sb.append(location.getProvider()).append(";");
        sb.append(location.getFrom());

        return sb.toString();
    }

    /**
     * Keeps entries whose bssid is not the empty string. Without a debugLabel it stops once
     * filterCount entries are kept, and a filterCount of 0 or less never matches, so all such
     * entries are kept. With a debugLabel, each such entry consumes one character and is kept only
     * if that character is '4'. It stops when the label is used up or filterCount entries have
     * been examined. Example: label "404", four entries and filterCount 10 keep the first and
     * third entries and return after the third. Null or empty input is returned as the same
     * reference.
     */
    public final synchronized List<LocationCacheEntry.WifiEntry> filterWifiList(int filterCount, List<LocationCacheEntry.WifiEntry> list, String debugLabel) {
        if (list == null || list.isEmpty()) {
            return list;
        }

        List<LocationCacheEntry.WifiEntry> result = new ArrayList<>();

        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (null == debugLabel || debugLabel.length() < 1) {
                if (!"".equals(list.get(i).bssid)) {
                    result.add(list.get(i));

                    if (result.size() == filterCount) {
                        return result;
                    }
                }
            } else {
                if (!"".equals(list.get(i).bssid)) {
                    if (index < debugLabel.length()) {
                        if (debugLabel.charAt(index) == '4') {
                            result.add(list.get(i));
                        }
                    }

                    index++;

                    if (index == debugLabel.length()) {
                        return result;
                    }

                    if (index == filterCount) {
                        return result;
                    }

                }
            }
        }

        return result;
    }

    public final double averageOf(List<LocationCacheEntry.WifiEntry> list) {
        double result = 0.0d;

        // A null or empty list gives 0.0 instead of dividing by zero.
        if (list == null || list.size() == 0) {
            return result;
        }

        double temp = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            temp += list.get(i).rssi;
        }
        // Plain arithmetic mean of rssi: -50 and -70 give -60.
        result = temp / list.size();

        return result;
    }


    public final void showDebugToast(final Map<Integer, String> labels) {
        // Runs only when the host package name matches the hardcoded one; otherwise it does
        // nothing.
        if ("com.meituan.mars.compareapp".equals(AppInfo.getPackageName())) {
            StringBuilder sb = new StringBuilder();
            // Only keys 1 to 14 are printed, each as caption:value on its own line, in the map's
            // iteration order rather than sorted.
            List<Integer> temp = new ArrayList<Integer>(Arrays.asList(
                    1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14));

            Set<Integer> set = new HashSet<Integer>(temp);

            for (Map.Entry<Integer, String> label : labels.entrySet()) {

                Integer key = label.getKey();
                String value = label.getValue();
                if (set.contains(key)) {
                    sb.append(DisplacementLabels.labels.get(key)).append(":").append(value).append("\n");
                }
            }

            String debugToast = sb.toString();
            LogUtils.log("DisplacementRecognitionController toast\t" + debugToast);
            Logan.w(debugToast, 3);
        }
    }
}
