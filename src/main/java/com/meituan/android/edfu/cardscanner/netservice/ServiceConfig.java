/*
 * Bundles the endpoint URLs, the test or prod switch and the verify service proxy that one remote
 * recognition call needs.
 */
package com.meituan.android.edfu.cardscanner.netservice;

public final class ServiceConfig {

    // 接口 URL
    public String baseUrl = "http://ar.vision.test.example/";

    // prod 环境 URL
    public String prodUrl;

    // test 环境 URL
    public String testUrl;

    // 是否使用 test 环境 URL
    public boolean useTest;

    // services
    public CardVerifyService verifyService;

    public static final class ServiceConfigBuilder {
        public String prodUrl;

        public String testUrl;

        public boolean useTest;
    }

    /**
     * Copies only the two URLs and the flag, so baseUrl keeps its initializer and verifyService
     * stays null until a caller such as RemoteRecognizeTask assigns them.
     */
    public ServiceConfig(ServiceConfigBuilder serviceConfigBuilder) {
        this.prodUrl = serviceConfigBuilder.prodUrl;
        this.testUrl = serviceConfigBuilder.testUrl;
        this.useTest = serviceConfigBuilder.useTest;
    }
}
