/*
 * Keeps dependency configuration in a singleton. The constructor restores cacheMap and
 * dependencies from storage; load() parses a config JSON, prunes stored folders of unlisted
 * dependencies and runs fetchItems on each dependency's manifests and then its resources.
 * fetchItems updates the stored key lists and gets data for new keys, read directly on the "ddd"
 * channel or downloaded through DependencyDownloadCallback otherwise, putting parsed JSON into
 * cacheMap and queuing the raw text for CacheWriteTask. satisfiesVersion is a separate version
 * check.
 */
package com.sankuai.eh.component.service.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.env.EHEnvironment;
import com.sankuai.eh.component.service.network.IDataService;
import com.sankuai.eh.component.service.network.NetworkFactory;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.ConfigFlags;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.KeyUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;
import com.sankuai.eh.component.service.utils.thread.ThreadHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ConfigStore {
    public static ConfigStore INSTANCE = new ConfigStore();
    public JsonElement config;
    public HashMap<String, DependencyInfo> dependencies;
    public String channel;
    public HashMap<String, JsonElement> cacheMap;

    private ConfigStore() {
        try {
            // Gson yields null for an empty stored string, which leaves the map null.
            this.cacheMap = (HashMap<String, JsonElement>) new Gson().fromJson(ConfigStorage.getStorage().getString("jinrong_ehc_cacheMap", ""), new CacheMapToken().getType());
            this.dependencies = (HashMap<String, DependencyInfo>) new Gson().fromJson(ConfigStorage.getStorage().getString("jinrong_ehc_dependencies", ""), new DependencyMapToken().getType());
        } catch (Exception e) {
            EHLog.logError(e);
        }
        // ConfigApplyTask saves both maps together, so if either is missing both start empty and
        // no load event is reported.
        if (this.cacheMap == null || this.dependencies == null) {
            this.cacheMap = new HashMap<>();
            this.dependencies = new HashMap<>();
            return;
        }
        EHLog.MonitorBuilder monitorBuilder2 = new EHLog.MonitorBuilder();
        monitorBuilder2.setEvent("ehc.ddd.load");
        monitorBuilder2.add("dddversion", ConfigStorage.getStorage().getString("dddVersion", ""));
        monitorBuilder2.add("os", "android");
        monitorBuilder2.add("app", "group");
        monitorBuilder2.add("policy", ConfigStorage.getStorage().getString("dddPullDivaPolicy", ""));
        monitorBuilder2.report();
    }

    /**
     * Records which channel last supplied data under the "loadConfig" storage key.
     */
    public final void saveLoadConfig(String str) {
        EHLog.log("loadConfig: ".concat(String.valueOf(str)));
        ConfigStorage.getStorage().setString("loadConfig", str);
    }

    /**
     * str names the array to process, "manifests" or "resources"; each non-empty string is mapped
     * from its KeyUtils key to the original value, so values with the same key collapse to the
     * last one.
     */
    public final void fetchItems(JsonElement jsonElement, DependencyInfo dependencyInfo, String str) {
        String[] strArr;
        JsonArray parseJsonArray = JsonUtils.toJsonArray(JsonUtils.getMember(jsonElement, str));
        HashMap hashMap = new HashMap();
        Iterator<JsonElement> it = parseJsonArray.iterator();
        while (it.hasNext()) {
            String stringValue = JsonUtils.getStringValue(it.next(), "");
            if (!TextUtils.isEmpty(stringValue)) {
                hashMap.put(KeyUtils.toKey(stringValue), stringValue);
            }
        }
        String[] strArr2 = (String[]) hashMap.keySet().toArray(new String[0]);
        if (TextUtils.equals(this.channel, "horn")) {
            if ("manifests".equals(str)) {
                strArr = dependencyInfo.getManifests();
            } else {
                strArr = "resources".equals(str) ? dependencyInfo.resources == null ? new String[0] : dependencyInfo.resources : new String[0];
            }
            // Nothing to do when the listed keys are the same as the stored ones
            boolean unchanged = strArr2 == null && strArr == null;
            // Example: stored {a, b} and new {b, a} match in length and content, so the method
            // returns; stored {a} and new {a, b} go on. Other channels never skip.
            if (strArr2 != null && strArr != null && strArr.length == strArr2.length) {
                unchanged = true;
                for (String key : strArr2) {
                    if (!ConfigFlags.contains(strArr, key)) {
                        unchanged = false;
                        break;
                    }
                }
            }
            if (unchanged) {
                return;
            }
        }
        // Builds "manifest/<dependency name>/<str>/", such as "manifest/foo/resources/", which is
        // both the folder pruned below and the prefix for cached item files.
        StringBuilder sb = new StringBuilder();
        sb.append("manifest/");
        sb.append(dependencyInfo.name);
        sb.append("/");
        sb.append(str);
        sb.append("/");
        String sb2 = sb.toString();
        ConfigStorage.deleteUnlisted(hashMap.keySet(), sb2);
        // keySet is a live view, so removeAll below also drops those entries from hashMap; the
        // arrays saved before it are copies holding the full new list.
        Set keySet = hashMap.keySet();
        // Captured before manifests is replaced, so it holds the previous manifest keys on the
        // "manifests" call and the just-updated ones on the "resources" call; keys found in it are
        // not fetched again.
        List asList = Arrays.asList(dependencyInfo.getManifests());
        if ("manifests".equals(str)) {
            dependencyInfo.manifests = (String[]) keySet.toArray(new String[0]);
        } else if ("resources".equals(str)) {
            dependencyInfo.resources = (String[]) keySet.toArray(new String[0]);
        }
        keySet.removeAll(asList);
        Iterator it2 = keySet.iterator();
        while (it2.hasNext()) {
            String str2 = (String) hashMap.get((String) it2.next());
            HashMap<String, JsonElement> hashMap2 = this.cacheMap;
            // Other channels download the item only when its value parses as a hierarchical URI;
            // any other value is skipped.
            if (!TextUtils.equals("ddd", this.channel)) {
                if (RouteMatcher.parseUri(str2).isHierarchical()) {
                    IDataService iDataService = NetworkFactory.getRetrofit().create(IDataService.class);
                    EHLog.ParamBuilder paramBuilder = new EHLog.ParamBuilder();
                    paramBuilder.add("id", AppSession.getInstance().getUUID2());
                    EHLog.ParamBuilder paramBuilder2 = new EHLog.ParamBuilder();
                    paramBuilder2.addAll(ConfigFlags.commonParams());
                    EHLog.ParamBuilder paramBuilder3 = new EHLog.ParamBuilder();
                    paramBuilder3.add("userId", AppSession.getInstance().getUserId2());
                    paramBuilder3.add("token", AppSession.getInstance().getUserToken2());
                    paramBuilder2.addAll(paramBuilder3.params);
                    EHLog.ParamBuilder paramBuilder4 = new EHLog.ParamBuilder();
                    paramBuilder4.add("ehcVersion", "3.16.3");
                    paramBuilder4.add("ehcVersionCode", EHEnvironment.versionDigits);
                    paramBuilder2.addAll(paramBuilder4.params);
                    paramBuilder.addAll(paramBuilder2.params);
                    // The request sends the UUID as "id", the common parameters, userId, token and
                    // container version; the callback stores the result when it arrives.
                    iDataService.callData(str2, paramBuilder.params).enqueue(new DependencyDownloadCallback(this, str2, hashMap2, sb2));
                }
            } else {
                // On "ddd" the item is read synchronously through DatabaseFlags, cached, and
                // written to prefix plus key on the thread pool; a failing item is logged and the
                // loop continues.
                try {
                    String read = DatabaseFlags.read(DatabaseFlags.mode, str2);
                    hashMap2.put(KeyUtils.toKey(str2), JsonUtils.parseJson(read));
                    String str3 = sb2 + KeyUtils.toKey(str2);
                    ThreadHelper threadHelper = ThreadHelper.get();
                    threadHelper.execute(threadHelper.executor, new CacheWriteTask(str3, read));
                    EHLog.flush();
                    saveLoadConfig("ddd");
                } catch (Throwable th) {
                    EHLog.logError(th);
                }
            }
        }
    }

    public final void load(String str, String str2) {
        this.config = JsonUtils.parseJson(str);
        this.channel = str2;
        // "ddd" stores dddVersion and clears dataVersion, and any other channel does the reverse,
        // so only one of the two is set.
        if (TextUtils.equals("ddd", this.channel)) {
            ConfigStorage.getStorage().setString("dddVersion", DatabaseFlags.dddVersion());
            ConfigStorage.getStorage().setString("dataVersion", "");
        } else {
            ConfigStorage.getStorage().setString("dataVersion", DatabaseFlags.dataVersion());
            ConfigStorage.getStorage().setString("dddVersion", "");
        }
        JsonArray jsonArray = JsonUtils.toJsonArray(JsonUtils.getMember(JsonUtils.parseJson(str), "dependencies"));
        // Without a "dependencies" array nothing is fetched, but the channel is still saved.
        if (jsonArray != null) {
            HashSet hashSet = new HashSet();
            Iterator<JsonElement> it = jsonArray.iterator();
            while (it.hasNext()) {
                String stringField = JsonUtils.getStringField(it.next(), "name");
                if (!TextUtils.isEmpty(stringField)) {
                    hashSet.add(stringField);
                }
            }
            ConfigStorage.deleteUnlisted(hashSet, "manifest/");
            Iterator<JsonElement> it2 = jsonArray.iterator();
            while (it2.hasNext()) {
                JsonElement next = it2.next();
                String stringField2 = JsonUtils.getStringField(next, "name");
                // A known dependency keeps its stored version and enabled flag; only new names
                // take them from the JSON, with enabled defaulting to true.
                DependencyInfo dependency = getDependency(stringField2);
                if (dependency == null) {
                    dependency = new DependencyInfo(stringField2);
                    dependency.version = JsonUtils.getStringField(next, "version");
                    JsonUtils.getMember(next, "config");
                    dependency.enabled = JsonUtils.getBoolean(JsonUtils.getMember(next, "enabled"), true);
                    this.dependencies.put(stringField2, dependency);
                }
                // Manifests go first because the resources call compares against the manifests
                // list updated here.
                fetchItems(next, dependency, "manifests");
                fetchItems(next, dependency, "resources");
            }
        }
        saveLoadConfig(str2);
    }

    /**
     * str is a requirement such as ">=2.1" and str2 the actual version; an empty value on either
     * side means no constraint.
     */
    public final boolean satisfiesVersion(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return true;
        }
        // Split the requirement into its operator (non-digit characters) and its version number
        String[] strArr = new String[2];
        // Must stay in ascending order for binarySearch; every other character, such as '>' and
        // '=', becomes part of the operator.
        char[] cArr = {'.', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (Arrays.binarySearch(cArr, c) < 0) {
                sb.append(c);
            }
        }
        // A bare version such as "2.1" is treated as "=".
        strArr[0] = TextUtils.isEmpty(sb.toString()) ? "=" : sb.toString();
        strArr[1] = str.replace(strArr[0], "");
        String required = strArr[1];
        // With no version part, as in ">=", comparison stays -1: ">" and ">=" pass and "=" fails.
        int comparison = -1;
        // comparison is the sign of required minus actual over the required parts only; missing
        // actual parts count as 0, extra ones are ignored, and a non-numeric part makes parseInt
        // throw.
        if (!TextUtils.isEmpty(required) && !TextUtils.isEmpty(str2)) {
            String[] split = required.split("\\.");
            String[] split2 = str2.split("\\.");
            comparison = 0;
            for (int i2 = 0; i2 < split.length; i2++) {
                String part = split2.length > i2 ? split2[i2] : "0";
                int compare = Integer.compare(Integer.parseInt(split[i2]), Integer.parseInt(part));
                if (compare != 0) {
                    comparison = compare > 0 ? 1 : -1;
                    break;
                }
            }
        }
        // Example: ">=2.1" against "2.1.5" gives 0 and passes, ">2.1" against it fails, and ">2.1"
        // against "2.2" gives -1 and passes; operators like "<" return false.
        switch (strArr[0]) {
            case "":
            case "=":
                return comparison == 0;
            case ">":
                return comparison < 0;
            case ">=":
                return comparison <= 0;
            default:
                return false;
        }
    }

    public final DependencyInfo getDependency(String str) {
        return this.dependencies.get(str);
    }

    /**
     * Base Retrofit callback that times a request from its construction and reports the path,
     * status and elapsed milliseconds; failures report -999 as the code.
     */
    public static abstract class JsonCallback implements Callback<ResponseBody> {
        public long startTime = System.currentTimeMillis();

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable th) {
            EHLog.logError(th);
            reportRequest(call, -999);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // A response without a body is neither handled nor reported; an exception in
                // handleBody is logged and skips the report.
                if (response.body() != null) {
                    handleBody(response.body().string());
                    reportRequest(call, response.code());
                }
            } catch (Throwable th) {
                EHLog.logError(th);
            }
        }

        public abstract void handleBody(String str);

        public final void reportRequest(Call<ResponseBody> call, int i) {
            String path = RouteMatcher.parseUri(call.request().url()).getPath();
            EHLog.PerfReporter perfReporter = new EHLog.PerfReporter();
            int currentTimeMillis = (int) (System.currentTimeMillis() - this.startTime);
            if (perfReporter.client != null) {
                perfReporter.pv4(0L, path, 0, 0, i, 0, 0, currentTimeMillis, "", "");
            }
        }
    }

    /**
     * Record saved and restored through Gson; manifests and resources hold KeyUtils keys and stay
     * null until fetchItems first sets them.
     */
    public static final class DependencyInfo {
        public String[] manifests;
        public String[] resources;
        public boolean enabled;
        public String version;
        public String name;

        public DependencyInfo(String str) {
            this.enabled = true;
            this.name = str;
        }

        public final String[] getManifests() {
            String[] strArr = this.manifests;
            return strArr == null ? new String[0] : strArr;
        }
    }
}
