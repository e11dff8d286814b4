/*
 * Builds crash-report extras describing each registered container and the app's live activities.
 * getExtraInfo copies the ContainerRegistry map under the registry lock, then serializes each
 * ContainerState under that state's own lock into a JSON array. It then groups the activities
 * tracked by UserActionTracker by class name. The results are returned as the string entries
 * "containerInfo" and "aliveActivitis", and onReport does nothing.
 */
package com.meituan.crashreporter.container;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.ExtraInfoProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContainerInfoReporter extends ExtraInfoProvider {
    /**
     * 容器信息采集
     */
    public static ContainerInfoReporter instance = new ContainerInfoReporter();
    @Override
    public final void onReport(String managerName, boolean isCrash) {

    }

    @Override
    public final Map<String, String> getExtraInfo(String managerName, boolean isCrash) {
        JSONArray containersJson = new JSONArray();
        // 添加当前容器信息
        ContainerRegistry registry = ContainerRegistry.instance;
        Collection<ContainerState> all;
        synchronized (registry) {
            // The values are copied while holding the registry lock, so the loop below never
            // iterates the live HashMap.
            all = new ArrayList<>(registry.containers.values());
        }
        for (ContainerState ci : all) {
            JSONObject obj;
            // This takes the same monitor as ContainerState.recordPage, so no page push
            // interleaves with serializing this container.
            synchronized (ci) {
                obj = new JSONObject();
                try {
                    // 容器名称，如web等
                    obj.put("container_name", ci.truncate(ci.name));
                    // 容器初始化的版本
                    obj.put("container_version", ci.truncate(ci.version));
                    // truncate keeps only the last 1024 characters, so long values lose their
                    // beginning.
                    obj.put("extras", ci.truncate(ci.extras.toString()));
                    // 容器初始化时间
                    obj.put("init_time", ci.truncate(TimeUtil.formatDateTime(ci.initTime)));
                    obj.put("log", "");
                    // 页面访问栈
                    obj.put("page_stack", ci.pageStack.dump());
                    // 打包的Bundle版本，组装成jsonarray
                    JSONArray bundles = new JSONArray();
                    for (Map.Entry<String, String> e : ci.bundles.entrySet()) {
                        JSONObject bundle;
                        try {
                            // Each bundle becomes its own one-key object; for example, name "a"
                            // with version "1" gives [{"a":"1"}]. A failing entry is skipped
                            // without dropping the others.
                            bundle = new JSONObject().put(e.getKey(), e.getValue());
                            bundles.put(bundle);
                        } catch (Throwable ignored) {
                        }
                    }
                    obj.put("bundle_version", ci.truncate(bundles.toString()));
                } catch (JSONException ignored) {
                }
            }
            // If a put threw a JSONException, obj is still added with whatever fields were set
            // before the failure.
            containersJson.put(obj);
        }
        Map<String, String> containerInfoMap = new HashMap<>();
        containerInfoMap.put("containerInfo", containersJson.toString());
        // 附带activity实例数
        UserActionTracker tracker = UserActionTracker.InstanceHolder.INSTANCE;
        String activities;
        try {
            synchronized (UserActionTracker.class) {
                Iterator<Activity> iterator = tracker.activityTags.keySet().iterator();
                JSONObject activitiesJson = new JSONObject();
                // 按Activity类名统计存活实例
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity == null) {
                        continue;
                    }
                    String className = activity.getClass().getName();
                    // The first instance of a class creates an entry with a count of 1, and later
                    // instances increment it. For example, two instances of one class give
                    // {"<class>":{"instanceCount":2,"instances":[h1,h2]}}, where h1 and h2 are
                    // their hashCodes.
                    JSONObject activityJson = activitiesJson.optJSONObject(className);
                    if (activityJson == null) {
                        JSONObject newActivityJson = new JSONObject();
                        JSONArray instances = new JSONArray();
                        instances.put(activity.hashCode());
                        newActivityJson.put("instanceCount", 1);
                        newActivityJson.put("instances", instances);
                        activitiesJson.put(className, newActivityJson);
                        continue;
                    }
                    activityJson.put("instanceCount", activityJson.getInt("instanceCount") + 1);
                    JSONArray instances = activityJson.optJSONArray("instances");
                    if (instances != null) {
                        instances.put(activity.hashCode());
                    }
                }
                activities = activitiesJson.toString();
            }
        } catch (Throwable ignored) {
            // Any failure while building the activity map reports an empty string rather than a
            // partial result.
            activities = "";
        }
        containerInfoMap.put("aliveActivitis", activities);
        return containerInfoMap;
    }

    private ContainerInfoReporter() {
    }
}
