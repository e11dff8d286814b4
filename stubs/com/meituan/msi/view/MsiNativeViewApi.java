/** Stand-in for the maker's JS bridge native-view component base: a page call inserts, updates or removes the component's view (by the view id of its "_ui" arguments) over the page, in the activity's content frame. */
package com.meituan.msi.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import java.util.HashMap;
import java.util.Map;

public abstract class MsiNativeViewApi implements IMsiApi {
    private final Map<String, View> views = new HashMap<>();

    /** Builds the component's view; null when it can't (the component answers the error). */
    public abstract View createView(MsiContext context, JsonObject params, Object props);

    /** Carries out the page's operation ("insert" by default, "update", "remove") on the component's view. */
    public void operateView(MsiContext context, Object props) {
        JsonObject ui = context.getUiArgs();
        String viewId = string(ui, "viewId", "-1");
        String operation = string(ui, "operation", string(context.getRequestArgs(), "operation", "insert"));
        Activity activity = context.getActivity();
        View old = views.get(viewId);
        if ("remove".equals(operation)) {
            if (old != null && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            views.remove(viewId);
            context.onSuccess(null);
            return;
        }
        if (activity == null) {
            context.onError(500, "activity is null", MsiErrors.apiError(58999));
            return;
        }
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        View view = createView(context, context.getRequestArgs(), props);
        if (view == null) {
            views.remove(viewId);
            return;
        }
        views.put(viewId, view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!context.isAnswered()) {
            context.onSuccess(null);
        }
    }

    /** The string value of key in the call's arguments or, failing that, in their "_ui" part; null when neither has it. */
    protected String getParam(JsonObject params, String key) {
        String value = string(params, key, null);
        JsonElement ui = params != null ? params.get("_ui") : null;
        return value != null || ui == null || !ui.isJsonObject() ? value : string(ui.getAsJsonObject(), key, null);
    }

    /** The key the component's view is kept under: its view id. */
    protected String getViewKey(JsonObject params) {
        return getParam(params, "viewId");
    }

    /** The view id a call's view parameters name; "-1" for none. */
    public String getViewId(JsonObject viewParams) {
        return string(viewParams, "viewId", "-1");
    }

    /** The page id a call's view parameters name; -1 for none. */
    public int getPageId(JsonObject viewParams) {
        try {
            return Integer.parseInt(string(viewParams, "pageId", "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The component's view that the call's view parameters name, if it is shown; null otherwise. */
    public View getNativeView(MsiContext context, int pageId) {
        return views.get(getViewId(context.getViewParams()));
    }

    private static String string(JsonObject o, String key, String fallback) {
        JsonElement e = o != null ? o.get(key) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }
}
