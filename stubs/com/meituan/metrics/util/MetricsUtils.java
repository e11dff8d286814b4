package com.meituan.metrics.util;

import android.app.Activity;

import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.metrics.Named;
import com.meituan.metrics.Taggable;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's metrics SDK: the page name, page details and tags metrics record for an activity. */
public final class MetricsUtils {
    private MetricsUtils() {
    }

    /** The activity's class name, "" for none. */
    public static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /** The name a Named activity gives itself, else defaultName. */
    public static String getPageName(Activity activity, String defaultName) {
        return activity instanceof Named ? ((Named) activity).getName() : defaultName;
    }

    /** The page's "techStack" tag, else "native". */
    public static String getTechStack(Activity activity, Object owner) {
        Object stack = pageTag(activity, owner, "techStack");
        return stack instanceof String ? (String) stack : "native";
    }

    /** The page's "pageBundle" tag, else the package the activity belongs to. */
    public static String getPageBundle(Activity activity, Object owner, String techStack, String type) {
        Object bundle = pageTag(activity, owner, "pageBundle");
        if (bundle instanceof String) {
            return (String) bundle;
        }
        return activity == null ? "" : activity.getPackageName();
    }

    /** The page's "pageNickname" tag, else its page name, else the activity class's simple name. */
    public static String getPageNickname(Activity activity, Object owner, String techStack, String type) {
        Object nickname = pageTag(activity, owner, "pageNickname");
        if (nickname instanceof String) {
            return (String) nickname;
        }
        return activity == null ? "" : getPageName(activity, activity.getClass().getSimpleName());
    }

    /** The page's "renderType" tag, else "". */
    public static String getRenderType(Activity activity, Object owner) {
        Object renderType = pageTag(activity, owner, "renderType");
        return renderType instanceof String ? (String) renderType : "";
    }

    /** The tags the activity gives as its custom params (see getExtraParams), or null. */
    public static Map<String, Object> getCustomParams(Activity activity) {
        return getExtraParams(activity, null, "custom");
    }

    /** The analytics page shown now: its cid and request id, null before any page view. */
    public static Map<String, Object> getLxParams(long wallTime) {
        PageInfo page = PageInfoManager.getInstance().getCurrentPageInfo();
        if (page == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lx_cid", page.getCid());
        params.put("lx_req_id", page.getRequestId());
        return params;
    }

    /** The tags a Taggable activity gives, else null. */
    public static Map<String, Object> getActivityTags(Activity activity) {
        return getExtraParams(activity, null, null);
    }

    private static Object pageTag(Activity activity, Object owner, String key) {
        Map<String, Object> tags = getExtraParams(activity, owner, null);
        return tags == null ? null : tags.get(key);
    }

    /** A copy of the tags that the page (owner, else the activity) gives when it is Taggable, else null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getExtraParams(Activity activity, Object owner, String type) {
        Object source = owner != null ? owner : activity;
        if (!(source instanceof Taggable)) {
            return null;
        }
        Map tags = ((Taggable) source).getTags();
        return tags == null ? null : new HashMap<String, Object>(tags);
    }
}
