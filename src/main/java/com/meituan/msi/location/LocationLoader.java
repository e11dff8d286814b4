package com.meituan.msi.location;

/*
 * 定位接口
 **/
public interface LocationLoader {
    /*
     * 开始定位请求
     */
    void start(LocationResult callback, String coordinateType);

    /*
     * 停止定位请求
     */
    void stop();

}
