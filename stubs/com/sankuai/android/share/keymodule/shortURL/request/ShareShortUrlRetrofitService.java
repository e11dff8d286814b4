/** Stand-in for the share SDK's short-link service: long URL to short URL, and a QR code's pid. */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import java.util.Map;

public interface ShareShortUrlRetrofitService {
    @POST("api/shortlink/create")
    Call<ShareShortUrlBean> getShareShortUrl(@Body Map<String, Object> params);

    @POST("api/scan/pid")
    Call<DynamicBean> getPidData(@Body Map<String, Object> params);
}
