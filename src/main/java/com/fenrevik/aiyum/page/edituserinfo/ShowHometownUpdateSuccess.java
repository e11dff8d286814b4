/*
 * Applies a hometown update on the activity once the response arrives. It goes ahead only when the
 * body is non-null and its success flag equals Boolean.TRUE. It then puts the chosen hometown's
 * feedBackData into hometownView, asks AccountManager to refresh user info, shows a success toast
 * and logs the value. Last, it hides the arrow and disables clicks on the hometown row, skipping
 * either one if it is absent.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.HometownDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.util.Objects;

public final class ShowHometownUpdateSuccess implements ThreadUtil.ActivityCallback {
    public final HometownUpdateCallback callback;
    public final Response response;
    public final HometownDTO hometown;

    public ShowHometownUpdateSuccess(HometownUpdateCallback hometownUpdateCallback, Response response, HometownDTO hometownDTO) {
        this.callback = hometownUpdateCallback;
        this.response = response;
        this.hometown = hometownDTO;
    }

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        HometownUpdateCallback hometownUpdateCallback = this.callback;
        Response response = this.response;
        HometownDTO hometownDTO = this.hometown;
        Objects.requireNonNull(hometownUpdateCallback);
        CommonResultDTO commonResultDTO = (CommonResultDTO) response.body();
        // Boolean.TRUE.equals treats a null success flag as failure, so a missing flag returns
        // without touching the UI.
        if (commonResultDTO == null || !Boolean.TRUE.equals(commonResultDTO.success)) {
            return;
        }
        // hometownView must exist at this point, while the arrow and row handled below may each be
        // absent.
        hometownUpdateCallback.activity.hometownView.setText(hometownDTO.feedBackData);
        AccountManager.INSTANCE.refreshUserInfo();
        Toast.makeText(activity, "修改家乡成功", Toast.LENGTH_SHORT).show();
        Log.i("YumEditPersonalInfo", "修改家乡成功: " + hometownDTO.feedBackData);
        // After one successful change the arrow is hidden and the row stops
        // taking clicks.
        ImageView imageView = hometownUpdateCallback.activity.hometownArrow;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        View view = hometownUpdateCallback.activity.hometownRow;
        if (view == null) {
            return;
        }
        view.setClickable(false);
    }
}
