/*
 * Background task that first loads any blacklist file already cached in the channel directory into
 * FlowManager. Then, once per process while the static download flag is still set, it fetches an
 * index JSON whose name ends in a two-digit suffix taken from the request id. The index maps app
 * names to blacklist file URLs, and the entry for this app's appnm goes to
 * BlacklistFileManager.downloadBlacklistFile. Failures are reported to CatMonitor.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.flowmanager.FlowManager;
import com.meituan.android.common.statistics.network.OceanBlackListRetrofitService;
import com.meituan.android.common.statistics.network.StatisticsApiRetrofit;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class BlacklistDownloadTask implements Runnable {
    public final Context context;
    public final BlacklistFileManager fileManager;
    public final String mRequestId;

    public BlacklistDownloadTask(BlacklistFileManager blacklistFileManager, Context context2, String str) {
        this.fileManager = blacklistFileManager;
        this.context = context2;
        this.mRequestId = str;
    }

    @Override
    public final void run() {
        String str;
        BlacklistFileManager blacklistFileManager = this.fileManager;
        try {
            // The cached copy is loaded before any network work, so its rules apply even when the
            // download below is skipped or fails.
            if (blacklistFileManager.channelDir != null && blacklistFileManager.channelDir.exists() && blacklistFileManager.channelDir.isDirectory()) {
                File[] listFiles = blacklistFileManager.channelDir.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    // Only the first entry is loaded; deleteOldFiles trims the directory to the
                    // latest file, so normally there is just one.
                    File file = listFiles[0];
                    if (file != null && file.exists()) {
                        file.getAbsolutePath();
                        FlowManager.getInstance(Statistics.getContext()).loadConfig(file.getAbsolutePath());
                    }
                }
            }
            ProcessUtils.isMainProcess(this.context);
            // The flag is static and is cleared once the index request returns, so later runs in
            // the same process only reload the cache.
            if (!BlacklistFileManager.downloadAllowed) {
                return;
            }
            if (this.mRequestId == null || this.mRequestId.length() < 2) {
                str = null;
            } else {
                // For example, an id ending in "37" yields "37"; a null or one-character id yields
                // null, which the check below turns into the suffix 99.
                str = this.mRequestId.substring(this.mRequestId.length() - 2);
            }
            BlacklistFileManager blacklistFileManager2 = this.fileManager;
            // Index suffix: the last two characters of the id if all digits, otherwise "99"
            boolean isNumeric = false;
            if (str != null && str.length() != 0) {
                isNumeric = true;
                for (int i = 0; i < str.length(); i++) {
                    if (!Character.isDigit(str.charAt(i))) {
                        isNumeric = false;
                        break;
                    }
                }
            }
            String format = String.format("https://static.example/ocean-blk-index/index/blk_conf_%s.json", new Object[]{isNumeric ? str : "99"});
            Response<ResponseBody> execute = ((OceanBlackListRetrofitService) StatisticsApiRetrofit.ApiHolder.instance.retrofit.create(OceanBlackListRetrofitService.class)).getBlackConfig(format).execute();
            // Cleared whatever the response, so a failed or non-200 index fetch is not retried; an
            // exception thrown by execute() skips this line and leaves downloads allowed.
            BlacklistFileManager.downloadAllowed = false;
            // A missing response, a non-200 status or an empty body is reported with the status
            // code from CatMonitor.getStatusCode.
            if (execute == null || execute.code() != 200 || execute.body() == null) {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("code", CatMonitor.getStatusCode(execute));
                } catch (Exception unused) {
                }
                CatMonitor.CatMonitorHolder.instance.reportError("blacklist_config", jSONObject);
                return;
            }
            String string = execute.body().string();
            try {
                JSONObject jSONObject2 = new JSONObject(string);
                // The app name comes from the channel's merged environment; without a channel or
                // an appnm value, null is passed and downloadBlacklistFile returns without doing
                // anything.
                ChannelManager channelManager = StatisticsManager.SingletonHolder.INSTANCE.getChannel();
                Map<String, String> environment;
                if (channelManager != null) {
                    environment = channelManager.mergeEnvironment();
                } else {
                    environment = null;
                }
                String appnm;
                if (environment != null) {
                    appnm = environment.get("appnm");
                } else {
                    appnm = null;
                }
                BlacklistFileManager.downloadBlacklistFile(blacklistFileManager2, !TextUtils.isEmpty(appnm) ? jSONObject2.optString(appnm) : null);
            } catch (Exception e) {
                // Failures while parsing the index body are tagged blacklist_config; errors before
                // that point, including the cache load and the index request, are tagged
                // blacklist_file below.
                BlacklistFileManager.reportError(e, "blacklist_config");
            }
        } catch (Exception e2) {
            BlacklistFileManager.reportError(e2, "blacklist_file");
        }
    }
}
