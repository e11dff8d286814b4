/*
 * Holds a fixed table from integer keys to readable captions for the entries that displacement
 * decisions record, so a key-to-value map can be printed as labelled text. The table is filled
 * once in a static initializer, and the shown code only reads it afterwards; the controller's
 * debug output looks up keys 1 to 14 here.
 */
package com.meituan.android.common.locate.displacement;

import java.util.HashMap;

public final class DisplacementLabels {
    /**
     * Keys are not contiguous: there is no 15 to 19, and 30 is inserted before 29, which is
     * harmless because a HashMap keeps no insertion order. Looking up a key that is not present
     * returns null, which would be printed as the text null.
     */
    public static final HashMap<Integer, String> labels = new HashMap<Integer, String>();
    static {
        labels.put(1, "1-位移判断粒度");
        labels.put(2, "1-位移判断距离阈值");
        labels.put(3, "1-快速定位点感知信息");
        labels.put(4, "1-完整定位点感知信息");
        labels.put(5, "1-快速点和完整点的距离");
        labels.put(6, "1-方法结束时耗时");
        labels.put(7, "1-距离判断策略");
        labels.put(8, "1-结果");
        labels.put(9, "1-原因");
        labels.put(10, "1-快速定位点信息");
        labels.put(11, "1-完整定位点信息");
        labels.put(12, "1-bizName");
        labels.put(13, "1-是否比较poi信息");
        labels.put(14, "1-是否比较aoi信息");
        labels.put(20, "2-输入旧点信息");
        labels.put(21, "2-输入新的信息");
        labels.put(22, "2-输入两点距离");
        labels.put(23, "2-输入两点时间差");
        labels.put(24, "2-是否位移");
        labels.put(25, "2-原因");
        labels.put(26, "2-过滤前列表一长度");
        labels.put(27, "2-过滤前列表二长度");
        labels.put(28, "2-查找Db耗时");
        labels.put(30, "2-计算相似度前耗时");
        labels.put(29, "2-方法结束时耗时");
        labels.put(31, "2-过滤后列表一长度");
        labels.put(32, "2-过滤后列表二长度");
        labels.put(33, "2-isSimilar结果");
        labels.put(34, "2-isSimilar原因");
        labels.put(35, "2-wifiListLengthDiffAbs");
        labels.put(36, "2-sameWifiCnt");
        labels.put(37, "2-wifiRssiMeanDiffAbs");
        labels.put(38, "2-sameWifiRatioOfList1");
        labels.put(39, "2-sameWifiRatioOfList2");
        labels.put(40, "2-sameWifiRssiDiffMean");
        labels.put(41, "2-sameWifiIndexDiffMean");
        labels.put(42, "2-sameWifiIndexRatioOfList1");
        labels.put(43, "2-sameWifiIndexRatioOfList2");
        labels.put(44, "2-xgb模型打分");
        labels.put(45, "2-bizName");
        labels.put(46, "2-输入旧点感知信息");
        labels.put(47, "2-输入新点感知信息");
        labels.put(48, "2-一级兜底距离和时间阈值");
        labels.put(49, "2-列表一wifitype");
        labels.put(50, "2-列表二wifitype");
        labels.put(51, "3-原相似度结果");
        labels.put(52, "3-原相似结果(过滤特殊wifi)");
        labels.put(53, "3-新相似结果");
        labels.put(54, "2-原始点poi信息");
    }
}
