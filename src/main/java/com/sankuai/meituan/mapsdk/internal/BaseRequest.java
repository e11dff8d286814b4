/*
 * Shared request plumbing for the search classes. The constructor sets up the map context and one
 * network channel. Subclasses build each call from buildHeaders, toParamMap and, for POST,
 * toJsonBody. Any exception a call throws goes through toMapException, which turns its cause into
 * an SDK error code.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.dianping.monitor.impl.CatUrls;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapfoundation.mapuuid.MapUuid;
import com.sankuai.meituan.mapfoundation.starship.ChannelManager;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapfoundation.starship.RequestParams.RequestBody2;
import com.sankuai.meituan.mapfoundation.starship.RequestParamsImpl.RawRequestBody;
import com.sankuai.meituan.mapfoundation.starship.interceptor.SecureHeaderInterceptor;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Request基础类
 */
public abstract class BaseRequest {

    public final NetworkChannel starshipClient;

    public BaseRequest(@NonNull Context context) {
        if (context != null) {
            Context ctx = context.getApplicationContext();
            // A non-positive id is normalised to 0 before MapContext.init; for example -1 becomes
            // 0 and 25 stays 25.
            int poiUrl = DataCollector.reportId;
            //业务未配置时回退为0
            if (poiUrl <= 0) {
                String catHost = CatUrls.catdotHost;
                poiUrl = 0;
            }
            MapUuid.getUuid();
            //地图Sdk基类初始化
            MapContext.init(ctx, poiUrl);
        }
        // Runs even when context is null, so the channel always exists, though MapContext
        // initialisation is skipped in that case.
        starshipClient = ChannelManager.getChannel(false, null, ReportInterceptor.getInstance(), SecureHeaderInterceptor.getInstance());
    }

    //异常配置类型
    public final MTMapException toMapException(Exception e) {
        // Only the cause is checked, not e itself, so an IOException thrown directly with no cause
        // yields 1890. Example: an OpenApiException cause with code 404 gives 1404 and code 200
        // gives 1000; any other IOException cause gives 1810.
        Throwable cause = e.getCause();
        // OpenApiException is an IOException, so it must be tested before the IOException branch.
        if (cause instanceof OpenApiException) {
            OpenApiException exception = (OpenApiException) cause;
            int code = ErrorCodes.mapErrorCode(exception.code);
            return new MTMapException(code, "", exception.message);
        } else if (cause instanceof IOException) {
            return new MTMapException(1810, "", e.toString());
        } else {
            return new MTMapException(1890, "", e.toString());
        }
    }

    /**
     * 构建头参数类型
     * @param key apikey
     * @param biz 定制名
     * @param platform 渠道
     * @return 头参数类型
     */
    public final Map<String, Object> buildHeaders(@NonNull String key, String biz, SearchPlatform platform) {
        // A null platform defaults to Android; otherwise the given platform's name is sent.
        String plat = SearchPlatform.Android.toString();
        if (platform != null) {
            plat = platform.toString();
        }
        Map<String, Object> params = SecureHeaderInterceptor.buildParams(key, plat, biz, "4.1228.0");
        params.put("Connection","closed");
        return params;
    }

    /**
     * 获取参数值
     * @param paramsObj 参数值
     * @param isPostStatus 是否时post请求
     * @return paramMap
     */
    public final Map<String, Object> toParamMap(@NonNull Object paramsObj, boolean isPostStatus) {
        Map<String, Object> paramMap = new ArrayMap<>();
        //post请求Field只需要获取key参数
        if (isPostStatus){
            try {
                // Only fields declared on the runtime class are seen; a missing or unreadable key
                // field ends in the catch and the map comes back empty.
                Field field = paramsObj.getClass().getDeclaredField("key");
                field.setAccessible(true);
                Object obj = field.get(paramsObj);
                if (obj != null && obj.toString().length() != 0) {
                    paramMap.put("key", obj.toString());
                }
            } catch (Exception e) {
                //忽略异常
            }
            return paramMap;
        }
        //构建ParamsObj的字段参数数组
        Field[] fields = paramsObj.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            // An exception on any field stops the loop; entries already added are still returned.
            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    //获取Field对象参数名称
                    String fieldName = field.getName();
                    //获取Field对象参数值
                    Object obj = field.get(paramsObj);

                    // Null values and values whose string form is empty add no parameter.
                    if (obj != null && obj.toString().length() != 0) {
                        //获取field的注解SerializedName
                        SerializedName sn = field.getAnnotation(SerializedName.class);
                        // A non-empty SerializedName value replaces the Java field name as the
                        // parameter key, matching the name Gson uses in toJsonBody.
                        if (sn != null && !TextUtils.isEmpty(sn.value())) {
                            fieldName = sn.value();
                        }
                        //获取构建的参数
                        paramMap.put(fieldName, obj.toString());
                    }
                }
            } catch (Exception e) {
                //忽略异常
            }
        }
        return paramMap;
    }

    /**
     * A fresh Gson is created per call, and the JSON text becomes the request body.
     */
    public final RequestBody2 toJsonBody(Object o) {
        //创建json格式数据体
        String body = new Gson().toJson(o);
        return new RawRequestBody("application/json; charset=utf-8", body.getBytes());
    }
}
