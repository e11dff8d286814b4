/*
 * Retrofit callback for DynamicBean requests whose failure and response handlers both return
 * without acting, so any outcome of a call it is attached to is ignored.
 */
package com.sankuai.android.share.util;

import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

public final class DynamicBeanCallback implements Callback<DynamicBean> {
    @Override
    public final void onFailure(Call<DynamicBean> call, Throwable th) {
    }

    @Override
    public final void onResponse(Call<DynamicBean> call, Response<DynamicBean> response) {
    }
}
