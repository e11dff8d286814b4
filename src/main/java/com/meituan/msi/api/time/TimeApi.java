/*
 * Exposes device-clock and network-clock readings as MSI API methods, each in an async and a sync
 * form. The async getCurrentTime builds its response through getCurrentTimeSync.
 * getNetworkTimeSync passes its own response to context.F, so getNetworkTime only delegates to it.
 */
package com.meituan.msi.api.time;

import android.os.SystemClock;

import com.meituan.android.time.SntpClock;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class TimeApi implements IMsiApi {

    @MsiApiMethod(name = "getCurrentTime", response = GetCurrentTimeResponse.class)
    public void getCurrentTime(MsiContext context) {
        context.F(this.getCurrentTimeSync());
    }

    @MsiApiMethod(name = "getCurrentTimeSync", response = GetCurrentTimeResponse.class)
    public GetCurrentTimeResponse getCurrentTimeSync() {
        long ts = SystemClock.elapsedRealtime();   //开机时间
        long ds = System.currentTimeMillis();      //有可能用户修改，不一定靠谱
        // Elapsed realtime counts deep sleep and uptime does not, so 10000 ms elapsed minus 7000
        // ms uptime gives 3000 ms asleep.
        long ss = ts - SystemClock.uptimeMillis(); //系统休眠时间
        GetCurrentTimeResponse resp = new GetCurrentTimeResponse();
        resp.deviceStartupTime = ts;
        resp.deviceTime = ds;
        resp.systemSleepTime = ss;
        return resp;
    }

    @MsiApiMethod(name = "getNetworkTimeSync", response = GetNetworkTimeResponse.class)
    public GetNetworkTimeResponse getNetworkTimeSync(MsiContext context) {
        GetNetworkTimeResponse resp = new GetNetworkTimeResponse();

        // Syncs before every read, so each call pays for a fresh network sync.
        SntpClock.syncTime(MsiGlobals.appContext);//每次都初始化
        resp.timestamp = SntpClock.currentTimeMillis();

        context.F(resp);

        return resp;
    }

    @MsiApiMethod(name = "getNetworkTime", response = GetNetworkTimeResponse.class)
    public void getNetworkTime(MsiContext context) {
        // The returned response is dropped because the sync method already handed it to the
        // context.
        getNetworkTimeSync(context);
    }
}
