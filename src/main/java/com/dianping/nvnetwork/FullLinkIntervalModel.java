/*
 * Holds per-stage timings for one request, filled in by callers and printed by toString. No unit
 * is enforced here, and any stage that was never set reads 0.0.
 */
package com.dianping.nvnetwork;

/**
 * 全链路各阶段耗时 model。
 */
public final class FullLinkIntervalModel {

    /**
     * 请求总耗时
     */
    public double requestInterval;

    /**
     * 请求前拦截器耗时
     */
    public double interceptorInterval;

    /**
     * 请求体压缩耗时
     */
    public double requestCompressInterval;

    /**
     * 请求体加密耗时
     */
    public double requestEncryptInterval;

    /**
     * 响应体接收耗时
     */
    public double responseInterval;

    /**
     * 响应体解压耗时
     */
    public double responseDecompressInterval;

    /**
     * 响应体解密耗时
     */
    public double responseDecryptInterval;

    /**
     * 网关转发耗时
     */
    public double sharkServerForwardInterval;

    /**
     * 首字节间隔
     */
    public double timeToFirstByteInterval;

    @Override
    public String toString() {
        // The printed order differs from the field order: timeToFirstByteInterval comes third,
        // right after interceptorInterval, so log parsers must not assume the declaration order.
        return "NVFullLinkIntervalModel{" +
            "requestInterval=" + requestInterval +
            ", interceptorInterval=" + interceptorInterval +
            ", timeToFirstByteInterval=" + timeToFirstByteInterval +
            ", requestCompressInterval=" + requestCompressInterval +
            ", requestEncryptInterval=" + requestEncryptInterval +
            ", responseInterval=" + responseInterval +
            ", responseDecompressInterval=" + responseDecompressInterval +
            ", responseDecryptInterval=" + responseDecryptInterval +
            ", sharkServerForwardInterval=" + sharkServerForwardInterval +
            '}';
    }

}
