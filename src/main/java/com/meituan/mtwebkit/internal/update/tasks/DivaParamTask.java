/*
 * Builds the extra parameters for the diva version query as a list of name/value pairs. They cover
 * the OS release, device model and maker, the app's versionCode, and the user id, UUID and city id
 * from the env-info dependency. DivaVersionInfoTask passes this list along with its request.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Context;
import android.os.Build;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.mtwebkit.internal.AppContextProvider;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;

import java.util.ArrayList;
import java.util.List;

public class DivaParamTask extends Task {
    @Depend
    private MTWebViewEnvInfoTask envInfoTask;
    @Override
    public final Object execute() throws Throwable {
        Context context = AppContextProvider.getContext();
        List<ExtraParamsBean> parameters = new ArrayList<>();
        parameters.add(new ExtraParamsBean("osVersion", android.os.Build.VERSION.RELEASE));
        parameters.add(new ExtraParamsBean("userid", envInfoTask.getResult().getUserId()));
        parameters.add(new ExtraParamsBean("uuid", envInfoTask.getResult().getUUID()));
        // String.valueOf turns the city id into text, because every parameter value is a string.
        parameters.add(new ExtraParamsBean("cityid", String.valueOf(envInfoTask.getResult().getCityID())));
        parameters.add(new ExtraParamsBean("deviceModel", Build.MODEL));
        parameters.add(new ExtraParamsBean("manufacturer", Build.MANUFACTURER));
        // Reads the host app's own versionCode; a NameNotFoundException from getPackageInfo
        // escapes, because execute declares Throwable.
        parameters.add(new ExtraParamsBean("appVersionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)));
        return parameters;
    }
}
