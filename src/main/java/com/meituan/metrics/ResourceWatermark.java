/*
 * Contract for reading near-real-time resource and load levels as JSON. Some overloads take a
 * caller-supplied CPU usage future and a reference Level. getLoadInfo and the load-level listener
 * registration are default no-ops, so implementations may leave them out. LoadInfo is the holder
 * such implementations return, and its toString renders the fields as JSON.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * 近实时获取资源,性能,负载水位接口
 */
@Keep
public interface ResourceWatermark {

    /**
     * 负载等级-高
     */
    String LOAD_LEVEL_HIGH = "HIGH";
    /**
     * 负载等级-低
     */
    String LOAD_LEVEL_LOW = "LOW";
    /**
     * 负载等级-中
     */
    String LOAD_LEVEL_MID = "MID";
    /**
     * 负载等级-无
     */
    String LOAD_LEVEL_NONE = "NONE";

    /**
     * The string constants above also include NONE, which has no member in this enum.
     */
    enum Level {
        /**
         * 负载等级-高
         */
        HIGH,
        /**
         * 负载等级-中
         */
        MID,
        /**
         * 负载等级-低
         */
        LOW
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LoadLevel {
    }

    /**
     * 获取近实时资源,性能,负载水位
     *
     * @return 水位
     */
    JSONObject watermark();

    /**
     * 获取近实时资源,性能,负载水位
     *
     * @param refer 等级
     * @param cpu   cpu 使用率
     * @return 水位
     */
    JSONObject watermark(Level refer, Future<Double> cpu);

    /**
     * Overload without a reference level; the CPU usage arrives asynchronously as a Future.
     */
    JSONObject watermark(Future<Double> cpu);


    /**
     * The returned future can be passed straight to the watermark overloads that take a CPU usage.
     */
    Future<Double> getCpuUsageFuture();


    /**
     * By default no load info is available and callers get null.
     */
    default LoadInfo getLoadInfo() {
        return null;
    }

    /**
     * By default the registration is ignored and the listener is never called.
     */
    default void registerLoadLevelChangeListener(LoadLevelListener loadLevelChangeListener) {
    }

    /**
     * 负载等级变化回调, 负载数据可调用 getLoadInfo 获取
     */
    interface LoadLevelListener {

        /**
         * 负载等级更新
         */
        void onLoadLevelChanged();

    }


    final class LoadInfo {

        /**
         * 负载等级
         */
        @SuppressWarnings("MemberName")
        public String level;
        public int score;//评分
        public double alpha;
        public JSONObject coefficient;//因子系数
        public JSONObject details;
        public JSONObject adopt;

        @Override
        public String toString() {
            // In org.json, put with a null value removes the key, so unset object fields are left
            // out of the string.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("level", level);
                jsonObject.put("score", score);
                jsonObject.put("alpha", alpha);
                jsonObject.put("details", details);
                jsonObject.put("coefficient", coefficient);
                jsonObject.put("adopt", adopt);
                return jsonObject.toString();
            } catch (Throwable ignored) {
            }
            // If a put throws, the fields added before it are still returned.
            return jsonObject.toString();
        }
    }

}
