/**
 * Stand-in for the maker's JS bridge call context: one call from a web page. It carries the page's
 * activity, the call's arguments and the event dispatcher, and answers the page once through the
 * callback given by the bridge (success with data, or error with status, message and error code).
 * The many answer methods are the names the callers use for the same two answers.
 */
package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.context.FailureCallback;
import com.meituan.msi.dispather.EventDispatcher;

public class MsiContext implements ApiContext {

    /** Receives the answer of one call. */
    public interface Callback {
        void onSuccess(Object data);

        void onError(int status, String message, IError error, Object data);
    }

    public static final int STATUS_ERROR = 500;

    private final Activity activity;
    private final String apiName;
    private final JsonObject args;
    private final EventDispatcher eventDispatcher;
    private final Callback callback;
    private volatile boolean answered;
    public final ApiRequest request;

    public MsiContext(Activity activity, String apiName, JsonObject args, EventDispatcher eventDispatcher,
                      Callback callback) {
        this.activity = activity;
        this.apiName = apiName;
        this.args = args != null ? args : new JsonObject();
        this.eventDispatcher = eventDispatcher;
        this.callback = callback;
        String scope = this.args.has("scope") && this.args.get("scope").isJsonPrimitive()
                ? this.args.get("scope").getAsString() : "default";
        this.request = new ApiRequest(apiName, scope, "web", activity != null ? activity.getPackageName() : "",
                this.args, activity);
    }

    public String getApiName() {
        return apiName;
    }

    public boolean isAnswered() {
        return answered;
    }

    private synchronized boolean claim() {
        if (answered) {
            return false;
        }
        answered = true;
        return true;
    }

    // ---- success

    public void onSuccess(Object data) {
        if (claim() && callback != null) {
            callback.onSuccess(data);
        }
    }

    public void F(Object data) {
        onSuccess(data);
    }

    // ---- errors

    public void onError(int status, String message, IError error, Object data) {
        if (claim() && callback != null) {
            callback.onError(status, message, error, data);
        }
    }

    public void onError(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onError(String message, IError error) {
        onError(STATUS_ERROR, message, error, null);
    }

    public void onError(int status, String message) {
        onError(status, message, MsiErrors.apiError(status), null);
    }

    public void onError(String message) {
        onError(STATUS_ERROR, message, null, null);
    }

    public void onCodedError(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onErrorWithStatus(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onErrorWithDetail(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onErrorWithCode(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onErrorWithData(String message, Object data, IError error) {
        onError(STATUS_ERROR, message, error, data);
    }

    public void onFailure(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void onFail(String message, IError error) {
        onError(STATUS_ERROR, message, error, null);
    }

    public void fail(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void failWithMessage(String message) {
        onError(STATUS_ERROR, message, null, null);
    }

    public void failWithMessage(String message, IError error) {
        onError(STATUS_ERROR, message, error, null);
    }

    public void reportError(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void reportError(int status, String message) {
        onError(status, message);
    }

    public void reportSuccess(Object data) {
        onSuccess(data);
    }

    public void A(String message, IError error) {
        onError(message, error);
    }

    public void v(int status, String message, IError error) {
        onError(status, message, error, null);
    }

    public void u(int status, String message) {
        onError(status, message);
    }

    public void y(String message) {
        onError(message);
    }

    // ---- call data

    public JsonObject getRequestArgs() {
        return args;
    }

    public JsonElement getArgs() {
        return args;
    }

    public JsonObject getInnerArgs() {
        JsonElement inner = args.get("_mt");
        return inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
    }

    public JsonObject getUiArgs() {
        JsonElement ui = args.get("_ui");
        return ui != null && ui.isJsonObject() ? ui.getAsJsonObject() : new JsonObject();
    }

    public JsonObject getViewParams() {
        return getUiArgs();
    }

    public int r() {
        JsonObject ui = getUiArgs();
        return ui.has("viewId") ? ui.get("viewId").getAsInt() : -1;
    }

    // ---- host

    public Activity getActivity() {
        return activity;
    }

    public Activity c() {
        return activity;
    }

    public Context getActivityContext() {
        return activity;
    }

    public Context getContext() {
        return activity != null ? activity.getApplicationContext() : null;
    }

    public Object getSystemService(String name) {
        return activity != null ? activity.getSystemService(name) : null;
    }

    public PackageManager getPackageManager() {
        return activity != null ? activity.getPackageManager() : null;
    }

    public String getPackageName() {
        return activity != null ? activity.getPackageName() : null;
    }

    public Resources getResources() {
        return activity != null ? activity.getResources() : null;
    }

    public String getBundleName() {
        return activity != null ? activity.getPackageName() : "";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public EventDispatcher getDispatcher() {
        return eventDispatcher;
    }

    public EventDispatcher h() {
        return eventDispatcher;
    }

    public void sendEvent(String api, String event, Object params, Object unused) {
        if (eventDispatcher != null) {
            eventDispatcher.sendEvent(api, event, params);
        }
    }

    public void dispatchEvent(String api, String event, Object params, Object unused) {
        sendEvent(api, event, params, unused);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity == null) {
            onError(57896, "no activity to start from", MsiErrors.extendedError(20002));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, FailureCallback failureCallback) {
        if (activity == null) {
            if (failureCallback != null) {
                failureCallback.onFail();
            }
            return;
        }
        activity.startActivityForResult(intent, -1);
    }

    public View findView() {
        return null;
    }

    public View getWrapperView() {
        return null;
    }

    public void registerEventCallback() {
    }

    public void check() {
    }

    public Object getDelegate() {
        return null;
    }

    public String getTempFilePath() {
        return activity != null ? activity.getCacheDir().getAbsolutePath() : null;
    }

    public void prepare() {
    }

    public Object getMRNInstance() {
        return null;
    }

    public Object getFileManager() {
        return null;
    }

    public Object getFEConfig() {
        return null;
    }
}
