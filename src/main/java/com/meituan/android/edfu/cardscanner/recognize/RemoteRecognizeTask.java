/*
 * Remote form of RecognizeTask. Its constructor reads the global RecognizeConfig and builds the
 * ServiceConfig whose Retrofit verify service RecognizeTask.run() calls. config.testEnv picks the
 * test or prod URL as the base. The service uses a Gson converter, the shared "oknv" call factory,
 * a BaIntercepter and an RxJava call adapter, so verifyImage returns an Observable.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.netservice.CardVerifyService;
import com.meituan.android.edfu.cardscanner.netservice.ServiceConfig;
import com.meituan.android.edfu.net.BaIntercepter;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;

public final class RemoteRecognizeTask extends RecognizeTask {

    public final ServiceConfig service;

    public final RecognizeConfig config;

    /**
     * Set by run() once the verify call is subscribed. It stays null before that and after a
     * failed encode.
     */
    public Subscription subscription;

    public RemoteRecognizeTask(int mode, RecognizeCallback callback) {
        super(callback);

        config = CardScanner.getInstance().config;

        ServiceConfig.ServiceConfigBuilder builder = new ServiceConfig.ServiceConfigBuilder();
        // config.testEnv chooses the test URL. Otherwise the prod URL is used.
        builder.useTest = config.testEnv;
        builder.prodUrl = "https://ar.example/";
        builder.testUrl = "https://ar2.test.example/";
        service = new ServiceConfig(builder);
        // Replaces the baseUrl initializer before Retrofit is built, so the URL must be chosen at
        // this point. For example, testEnv false gives the prod URL.
        service.baseUrl = service.useTest ? service.testUrl : service.prodUrl;
        service.verifyService = new Retrofit.Builder().baseUrl(service.baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).callFactory(CallFactorySingleton.get("oknv"))
                .addInterceptor(new BaIntercepter()).addCallAdapterFactory(new RxJavaCallAdapterFactory(null)).build()
                .create(CardVerifyService.class);
    }
}
