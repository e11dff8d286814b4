/** Stand-in for the maker's card-scanner SDK: the remote card recognition service. */
package com.meituan.android.edfu.cardscanner.netservice;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface CardVerifyService {
    @POST("v1/image/verify")
    Observable<Response<BaseResult>> verifyImage(@Body ImageVerifyRequest request);
}
