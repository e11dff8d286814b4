/*
 * Fetches the horn_refactor config with a query built from the app version. On each non-empty
 * remote update, it reconciles a stop file under the app's files directory with the config's
 * enable flag and this instance's enabled flag. The constructor prefers the application context
 * and installs a new process checker as a static instance.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornApi;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.common.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Listens to the `horn_refactor` config and creates or removes the stop file
 * that switches between the old and the new Horn logic.
 */
public final class RefactorSwitch {

    public final HornApi config;
    public final Context context;
    public final boolean enabled;

    public RefactorSwitch(@NonNull HornApi config, @NonNull Context context, boolean enabled) {
        this.config = config;
        Context candidate = context.getApplicationContext();
        if (candidate != null) {
            this.context = candidate;
        } else {
            this.context = context;
        }
        this.enabled = enabled;
        HornProcessChecker.instance = new HornProcessChecker(config);
    }

    public final void register() {
        HornApi config = this.config;
        HornCallback callback = new HornCallback() {
            @Override
            public final void onChanged(boolean fromRemote, String content) {
                try {
                    // Local or empty content is ignored. Parse errors are swallowed, so a bad
                    // payload leaves the stop file as it is.
                    if (fromRemote && !TextUtils.isEmpty(content)) {
                        applyRefactorConfig(RefactorSwitch.this, content);
                    }
                } catch (Throwable t) {

                }
            }
        };
        HashMap<String, Object> query;
        try {
            query = new HashMap<>();
            // lIndex is the numeric part after the last dot of versionName; for example,
            // "12.3.405" gives 405. Any failure, such as a non-numeric tail, sends a null query
            // instead.
            PackageInfo currentVersion = Utils.getCurrentVersion(context);
            String versionName = currentVersion.versionName;
            int index = versionName.lastIndexOf('.');
            query.put("lIndex", Integer.parseInt(versionName.substring(index + 1)));
        } catch (Throwable t) {
            query = null;
        }
        config.fetchWith("horn_refactor", callback, query);
    }


    /**
     * Flip the stop file based on the fetched config.
     */
    public static void applyRefactorConfig(RefactorSwitch controller, String payload)
            throws Throwable {
        JSONObject json = new JSONObject(payload);
        boolean enable = json.optBoolean("enable", false);
        // When both flags are true, an existing stop file is deleted. When both are false, a
        // missing stop file gets its parent directory made first. Mixed flags change nothing.
        if (controller.enabled && enable) {
            File file = stopFile(controller.context);
            if (file.exists()) {
                System.out.println("HORN_DEBUG: Horn revert to old logic");
                file.delete();
            }
        }
        if (!controller.enabled && !enable) {
            File file = stopFile(controller.context);
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) parent.mkdirs();
                System.out.println("HORN_DEBUG: Horn change to new logic ");
                com.sankuai.common.utils.f.d(file, "1");
            }
        }
    }

    /**
     * The leading slash is still resolved inside the files directory, because the parent is
     * non-null.
     */
    public static File stopFile(@NonNull Context context) {
        return new File(context.getFilesDir(), "/horn/stop");
    }
}
