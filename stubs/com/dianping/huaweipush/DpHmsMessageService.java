/**
 * Stand-in for the maker's Huawei push channel: the service that receives HMS push messages. The
 * HMS push service is not present, so it only exists to be enabled and started.
 */
package com.dianping.huaweipush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DpHmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
