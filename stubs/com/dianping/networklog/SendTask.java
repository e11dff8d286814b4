/**
 * Stand-in for Logan's upload task: posts each collected file of the send action to the Logan
 * server, then records the task as done (5) or to retry (4), tells the status listener the result
 * code (200 when every file was taken) and frees the writer for the next upload.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public final class SendTask extends UploadTask {
    public SendTask(SendAction sendAction) {
        super(sendAction);
    }

    @Override
    public void run() {
        SendAction action = sendAction;
        int code = -1;
        try {
            List<SendAction.FileInfo> files = action.files;
            if (files != null && !files.isEmpty()) {
                code = 200;
                int seq = 0;
                for (SendAction.FileInfo info : files) {
                    seq++;
                    InputStream in = new FileInputStream(info.file);
                    String body = LoganHttpClient.InstanceHolder.INSTANCE.uploadFile(in,
                            action.buildUploadParams(md5(info), seq, files.size(), info.processName));
                    int fileCode = TextUtils.isEmpty(body) ? -1 : new JSONObject(body).optInt("code", -1);
                    if (fileCode != 200) {
                        code = fileCode;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            code = -1;
        }
        state.onTaskUpdated(action, code == 200 ? 5 : 4);
        notifyUploadStatus(action.sendDate, code);
        if (callback instanceof UploadCallbackImpl) {
            ((UploadCallbackImpl) callback).onFinished();
        }
    }

    private static String md5(SendAction.FileInfo info) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(info.file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
