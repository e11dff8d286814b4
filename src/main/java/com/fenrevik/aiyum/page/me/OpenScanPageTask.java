/*
 * Opens the QR scanning screen from the QR code page. The page's QR code URL, user name, open id
 * and avatar URL are passed as extras, and these fields are read when the task runs, not when it
 * is created.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Intent;

final class OpenScanPageTask implements Runnable {
    private final QRCodeActivity activity;

    OpenScanPageTask(QRCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        intent.putExtra("qr_code_url", activity.qrCodeUrl);
        intent.putExtra("name", activity.userName);
        intent.putExtra("yum_user_open_id", activity.userOpenId);
        intent.putExtra("avatar_url", activity.avatarUrl);
        activity.startActivity(intent);
    }
}
