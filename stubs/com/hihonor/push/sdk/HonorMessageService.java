/** Stand-in for the Honor push SDK (a device push service, not served): the service that gets messages (b) and new tokens (c); no messages come here. */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void b(c_2 message) {
    }

    public void c(String token) {
    }
}
