/*
 * Exposes MSI API methods, run on the UI thread, that add, query, update and delete launcher
 * shortcuts and home-screen widgets. Each entry point validates its parameters and builds a launch
 * Intent, then calls dispatchShortcut. That method checks platform support, builds a
 * ShortcutInfoCompat, and first loads the icon URL through Picasso when the operation needs a
 * bitmap. handleShortcutOperation then routes by operation code to the add, update or remove
 * handler, or answers an existence query. Each handler produces a StatusResult, and respondResult
 * turns code 200 into success and any other code into a failure callback.
 */
package com.meituan.msi.api.shortcut;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiGlobals;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.ShortcutInfoData;
import com.sankuai.common.utils.shortcut.ShortcutUtils;
import com.sankuai.common.utils.shortcut.StatusResult;
import com.sankuai.common.utils.shortcut.LauncherTypes;
import com.sankuai.common.utils.shortcut.ShortcutWidgetSpec;
import com.sankuai.common.utils.shortcut.WidgetConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * ShortcutManager pin requests and AppWidgetManager.requestPinAppWidget both need API 26, so the
 * whole class is limited to Android O and later.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ShortcutApi implements IMsiApi {

    /**
     * Asks ShortcutUtils whether this shortcut type supports the operation code, and throws error
     * 10007 when it does not, so the API call stops before any work; for example, type 2 with
     * operation 1 gives the message "2not support1".
     */
    public static void ensureSupported(int shortType, int type) throws ApiException {
        if (!ShortcutUtils.isSupported(MsiGlobals.appContext, shortType, type)) {
            throw new ApiException(shortType + "not support" + type, 1, 10007);
        }
    }

    @MsiApiMethod(name = "addShortcut", onUiThread = true, request = ShortcutParams.class)
    public void addShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // The add path shows no hint dialog, because useCustomDialog is passed as true.
        validateParams(params, OPERATION_ADD);
        dispatchShortcut(OPERATION_ADD, params, context, true, createTargetIntent(params.target, params.shortcutType));
    }

    /**
     * 添加桌面 icon
     */
    @MsiApiMethod(name = "addPinShortcut", onUiThread = true, request = PinShortcutParams.class)
    public void addPinShortcut(PinShortcutParams pinShortcutParams, MsiContext context) throws ApiException {
        // The pin support check runs here and again inside dispatchShortcut; validateParams is not
        // called, so an empty name or picUrl is not rejected at this point.
        ensureSupported(TYPE_PIN, OPERATION_ADD);
        ShortcutParams shortcutParams = new ShortcutParams();
        // Maps the pin request onto ShortcutParams: key becomes id, name becomes label and picUrl
        // becomes icon; the target stays unset because the Intent is built directly below.
        shortcutParams.id = pinShortcutParams.key;
        shortcutParams.label = pinShortcutParams.name;
        shortcutParams.shortcutType = TYPE_PIN;
        shortcutParams.icon = pinShortcutParams.picUrl;
        // Unlike createTargetIntent, this honours the caller's action and custom activity, so
        // mini-program and scheme launches can be targeted.
        Intent launchIntent = createLaunchIntent(pinShortcutParams.action, pinShortcutParams.customSchemeActivity, pinShortcutParams.protocol);
        // The caller's useCustomDialog decides whether handleAddShortcutAPI shows the built-in
        // hint dialog.
        dispatchShortcut(OPERATION_ADD, shortcutParams, context, pinShortcutParams.useCustomDialog, launchIntent);
    }

    @MsiApiMethod(name = "queryShortcut", onUiThread = true, request = ShortcutParams.class, response = QueryShortcutResponse.class)

    public void queryShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // Query validation does not require an icon, and dispatchShortcut answers queries without
        // loading any image.
        validateParams(params, OPERATION_QUERY);
        dispatchShortcut(OPERATION_QUERY, params, context, true, createTargetIntent(params.target, params.shortcutType));
    }

    @MsiApiMethod(name = "updateShortcut", onUiThread = true, request = ShortcutParams.class)
    public void updateShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // For pin and dynamic types an update must carry an icon URL, because the icon is rebuilt
        // from the downloaded bitmap.
        validateParams(params, OPERATION_UPDATE);
        dispatchShortcut(OPERATION_UPDATE, params, context, true, createTargetIntent(params.target, params.shortcutType));
    }

    @MsiApiMethod(name = "deleteShortcut", onUiThread = true, request = ShortcutParams.class)
    public void deleteShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // Delete skips validateParams and passes no Intent; only the type support check and the id
        // checks in handleRemoveShortcutAPI apply.
        dispatchShortcut(OPERATION_REMOVE, params, context, true, null);
    }

    /**
     * 校验参数
     *
     * @param params 业务参数
     * @param type   操作类型
     * @throws ApiException 校验错误时抛出
     */
    public final void validateParams(ShortcutParams params, int type) throws ApiException {
        // Pin and dynamic types need a label and a target for every operation, and an icon for add
        // and update; widgets need a provider id and a label; other types pass unchecked. For
        // example, a pin query with an empty icon passes, but a pin add with one fails with 29999.
        if (params.shortcutType == TYPE_PIN || params.shortcutType == TYPE_DYNAMIC) {
            if (TextUtils.isEmpty(params.label) || TextUtils.isEmpty(params.target)) {
                throw new ApiException("label、target must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
            }
            if ((type == OPERATION_ADD || type == OPERATION_UPDATE) && TextUtils.isEmpty(params.icon)) {
                throw new ApiException("icon must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
            }
        }
        if (params.shortcutType == TYPE_WIDGET && (TextUtils.isEmpty(params.widgetProviderId) || TextUtils.isEmpty(params.label))) {
            throw new ApiException("widgetProviderId or label must not null on shortcutType :" + params.shortcutType, 2, 29999);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void dispatchShortcut(@OperationType final int opType,
                                  @NonNull final ShortcutParams params,
                                  @NonNull final MsiContext context,
                                  final boolean useCustomDialog,
                                  @Nullable Intent targetIntent) throws ApiException {
        // Checks support again for every path, including delete, which has no other entry check.
        ensureSupported(params.shortcutType, opType);
        // Widgets, shortcuts without an icon, removals and queries need no bitmap, so they are
        // handled synchronously and return here.
        if (params.shortcutType == TYPE_WIDGET || TextUtils.isEmpty(params.icon) || opType == OPERATION_REMOVE || opType == OPERATION_QUERY) {
            ShortcutInfoCompat.ShortcutInfoCompatBuilder builder = buildShortcutInfo(targetIntent, params);
            handleShortcutOperation(opType, builder.compat, context, useCustomDialog, params.shortcutType);
            return;
        }
        Context activity = MsiGlobals.appContext;
        // Gets the launcher's large icon size in pixels; the downloaded image is resized to that
        // square so it fits the launcher slot.
        int iconSize = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        // The shortcut description is built before loading starts, so the callback only has to
        // fill in the icon.
        final ShortcutInfoCompat.ShortcutInfoCompatBuilder builder = buildShortcutInfo(targetIntent, params);
        RequestCreator requestCreator = Picasso.m(MsiGlobals.appContext).k(params.icon);
        requestCreator.w(iconSize, iconSize);
        // Each terminal callback removes this target from pendingTargets before it finishes, so
        // the list holds only loads that are still running.
        Target target = new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                pendingTargets.remove(this);
                int iconResId = MsiGlobals.appContext.getApplicationInfo().icon;
                Icon icon = Icon.createWithBitmap(bitmap);
                // Replaces the builder's icon with the downloaded bitmap, then takes the same
                // handling path as the synchronous branch.
                builder.compat.icon = icon;
                handleShortcutOperation(opType, builder.compat, context, useCustomDialog, params.shortcutType);
            }

            @Override
            public final void onBitmapFailed(Drawable drawable) {
                pendingTargets.remove(this);
                // When the image fails to load, the operation is never attempted; the caller gets
                // error 500 with code 20003.
                context.onError(500, "Failed to load image", MsiErrors.errorOf(20003));
            }

            @Override
            public final void onPrepareLoad(Drawable drawable) {
                return;
            }
        };
        // Keeps a reference from this object to the anonymous target until one of its callbacks
        // removes it, so it stays reachable while the load runs.
        pendingTargets.add(target);
        requestCreator.q(target);
    }

    /**
     * 处理各种快捷方式
     *
     * @param opType          操作类型
     * @param info            快捷方式描述
     * @param context         msi 上下文
     * @param useCustomDialog 为 false 时添加前弹出提示弹窗
     */
    public final void handleShortcutOperation(@OperationType int opType,
                                         @NonNull ShortcutInfoCompat info,
                                         @NonNull MsiContext context, boolean useCustomDialog, int mShortcutType) {
        // Works with the application context rather than an Activity; only the add path's dialog
        // uses context.getActivity().
        Context activity = MsiGlobals.appContext;
        // Java matches case labels by value, not by position, so the early default runs only for
        // codes other than REMOVE, ADD and UPDATE. In practice that means QUERY (16), which
        // replies with QueryShortcutResponse built from isShortcutExists.
        switch (opType) {
            case OPERATION_REMOVE:
                handleRemoveShortcutAPI(opType, info, context, mShortcutType, activity);
                break;
            default:
                boolean queryRunResult = ShortcutUtils.isShortcutExists(activity, info, mShortcutType);
                context.onSuccess(new QueryShortcutResponse(queryRunResult));
                break;
            case OPERATION_ADD:
                handleAddShortcutAPI(opType, info, context, useCustomDialog, mShortcutType, activity);
                break;
            case OPERATION_UPDATE:
                handleUpdateShortcutAPI(opType, info, context, mShortcutType, activity);
                break;
        }
    }

    /**
     * 更新快捷方式
     */
    private void handleUpdateShortcutAPI(@OperationType int opType, @NonNull ShortcutInfoCompat info, @NonNull MsiContext context, int mShortcutType, Context activity) {
        // Each branch of the chain sets statusResult exactly once, and respondResult sends it at
        // the end. 202 marks bad input, 201 an unsupported type or operation, and 204 a system
        // call that returned false or threw.
        StatusResult statusResult;
        if (activity == null || info == null) {
            statusResult = new StatusResult(202, "非法参数");
        } else if (!ShortcutUtils.isSupported(activity, mShortcutType, OPERATION_UPDATE)) {
            statusResult = new StatusResult(201, "can not update shortcut");
        } else if (mShortcutType == TYPE_DYNAMIC) {
            // toShortcutInfoData is called again on the next line, so the null check and the data
            // used come from separate calls.
            if (info.toShortcutInfoData() == null) {
                statusResult = new StatusResult(202, "updateParamSinceV25 不能为空");
            } else {
                ShortcutInfoData shortcutInfoData = info.toShortcutInfoData();
                if (!ShortcutInfoData.isValid(shortcutInfoData)) {
                    statusResult = new StatusResult(202, "非法参数");
                } else {
                    // Dynamic shortcuts are updated through addDynamicShortcuts, which replaces an
                    // existing dynamic shortcut that has the same id.
                    ShortcutManager ShortcutManager = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                    boolean updateDynamic = false;
                    List<ShortcutInfo> shortcutInfos = new ArrayList<>();
                    // If the conversion yields null, the list stays empty and the system call
                    // still runs; its boolean result then decides 204 or success.
                    ShortcutInfo shortcutInfo = ShortcutInfoData.toShortcutInfo(activity, shortcutInfoData);
                    if (shortcutInfo != null) {
                        shortcutInfos.add(shortcutInfo);
                    }
                    // Any exception leaves updateDynamic false, so it turns into the 204 result
                    // instead of propagating.
                    try {
                        updateDynamic = ShortcutManager.addDynamicShortcuts(shortcutInfos);
                    } catch (Exception e) {
                        e.toString();
                    }
                    if (updateDynamic) {
                        statusResult = new StatusResult();
                    } else {
                        statusResult = new StatusResult(204, "update shortcut failed with unknown reason");
                    }
                }
            }
        } else if (LauncherTypes.isPinnedShortcutType(mShortcutType)) {

            // Pinned shortcuts skip the explicit null check used for dynamic ones and rely on
            // ShortcutInfoData.isValid.
            ShortcutInfoData shortcutInfoData = info.toShortcutInfoData();
            if (!ShortcutInfoData.isValid(shortcutInfoData)) {
                statusResult = new StatusResult(202, "非法参数");
            } else {
                ShortcutManager ShortcutManager = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                boolean updatePinned = false;
                List<ShortcutInfo> shortcutInfos = new ArrayList<>();
                ShortcutInfo shortcutInfo = ShortcutInfoData.toShortcutInfo(activity, shortcutInfoData);
                if (shortcutInfo != null) {
                    shortcutInfos.add(shortcutInfo);
                }
                try {
                    // updateShortcuts only changes shortcuts the system already knows; its boolean
                    // result decides success or 204.
                    updatePinned = ShortcutManager.updateShortcuts(shortcutInfos);
                } catch (Exception e) {
                    e.toString();
                }
                if (updatePinned) {
                    statusResult = new StatusResult();
                } else {
                    statusResult = new StatusResult(204, "update shortcut failed with unknown reason");
                }
            }

        } else if (LauncherTypes.isWidgetType(mShortcutType)) {

            WidgetConfig widgetConfig = info.toWidgetConfig();
            // Updating a widget needs both a provider class and RemoteViews, whereas adding one
            // only needs an id and a provider class.
            if (widgetConfig == null || widgetConfig.providerClass == null || widgetConfig.remoteViews == null) {
                statusResult = new StatusResult(202, "非法参数");
            } else {
                boolean updateResult = false;
                AppWidgetManager appWidgetManager = activity.getApplicationContext().getSystemService(AppWidgetManager.class);
                if (appWidgetManager != null) {
                    try {
                        // updateAppWidget returns nothing, so success means that no exception was
                        // thrown; it pushes the views to every instance of that provider.
                        appWidgetManager.updateAppWidget(new ComponentName(activity, widgetConfig.providerClass), widgetConfig.remoteViews);
                        updateResult = true;
                    } catch (Exception ignore) {
                    }
                }
                if (updateResult) {
                    statusResult = new StatusResult();
                } else {
                    statusResult = new StatusResult(204, "update widget failed with unknown reason");
                }
            }
        } else {
            // Reached for any type that is neither dynamic, pinned nor widget, and also gives 201.
            statusResult = new StatusResult(201, "can not update dynamic shortcut before android 25");
        }
        respondResult(statusResult, context);
    }


    /**
     * 添加快捷方式
     */
    private void handleAddShortcutAPI(@OperationType int opType, @NonNull ShortcutInfoCompat info, @NonNull MsiContext context, boolean useCustomDialog, int mShortcutType, Context activity) {
        // An existing shortcut ends the call with error 10005 before any dialog or system request.
        if (ShortcutUtils.isShortcutExists(activity, info, mShortcutType)) {
            context.onError(500, "The shortcut already exists", MsiErrors.failureOf(10005));
        } else {
            // 调用方未使用自定义弹窗时展示提示
            boolean dialogBtnEnable = false;
            // The hint dialog is shown only when the caller has no custom dialog and an Activity
            // is available. It appears before the request is made, so it shows even when the add
            // later fails.
            if (!useCustomDialog && context.getActivity() != null) {
                CommentActionListener.adapter builder = new CommentActionListener.adapter();
                builder.context = context.getActivity();
                builder.title = "已尝试添加到桌面";
                builder.message = "若添加失败，请前往系统设置，为当前应用打开\"创建桌面快捷方式\"权限";
                builder.buttonText = "知道了";
                builder.callback = new ReplyActionListener();
                CommentActionListener dialog = new CommentActionListener(builder.context);
                String title = builder.title;
                if (TextUtils.isEmpty(title)) {
                    dialog.titleView.setVisibility(View.GONE);

                } else {
                    dialog.titleView.setVisibility(View.VISIBLE);
                    dialog.titleView.setText(title);
                }
                String message = builder.message;
                if (TextUtils.isEmpty(message)) {
                    dialog.messageView.setVisibility(View.GONE);
                } else {
                    dialog.messageView.setVisibility(View.VISIBLE);
                    dialog.messageView.setText(message);
                }
                // The confirm text is fixed to null, so the confirm button is hidden on this path
                // and only the "知道了" button remains.
                String cofirmButton = null;
                CommentActionListener.Callback callback = builder.callback;
                if (TextUtils.isEmpty(cofirmButton)) {
                    dialog.confirmButton.setVisibility(View.GONE);
                } else {
                    dialog.confirmButton.setVisibility(View.VISIBLE);
                    dialog.confirmButton.setText(cofirmButton);
                    dialog.confirmButton.setOnClickListener(new DialogActionClickListener(dialog, callback));
                }
                String cancelButton = builder.buttonText;
                // builder.callback is a new ReplyActionListener, so it is non-null and a cancel
                // click dismisses the dialog through DismissClickListener.
                CommentActionListener.Callback dismissListener = builder.callback;
                if (TextUtils.isEmpty(cancelButton)) {
                    dialog.cancelButton.setVisibility(View.GONE);
                } else {
                    dialog.cancelButton.setVisibility(View.VISIBLE);
                    dialog.cancelButton.setText(cancelButton);
                    dialog.cancelButton.setOnClickListener(new DismissClickListener(dialog, dismissListener));
                }
                // dialogBtnEnable is false, so the button row is shown only because the cancel
                // text is non-empty.
                dialog.buttonContainer.setVisibility((dialogBtnEnable || !TextUtils.isEmpty(cancelButton)) ? View.VISIBLE : View.GONE);
                dialog.show();
            }
            StatusResult statusResult;
            // This result is computed independently of the dialog; the dialog has no effect on
            // what is sent back.
            if (activity != null && info != null) {
                if (!ShortcutUtils.isSupported(activity, mShortcutType, opType)) {
                    statusResult = new StatusResult(201, "unsupported add shortcut, shortcutType " + mShortcutType);
                } else if (mShortcutType == TYPE_DYNAMIC) {
                    // 添加动态 shortcut
                    ShortcutInfoData shortcutInfoData = info.toShortcutInfoData();
                    if (shortcutInfoData == null) {
                        statusResult = new StatusResult(202, "非法参数");
                    } else {
                        // Both lookups fetch the same system service: the second reference is used
                        // to count shortcuts, and the first to add one.
                        ShortcutManager ShortcutManager1 = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                        ShortcutManager ShortcutManager = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                        // The limit counts dynamic and manifest shortcuts together. For example, 3
                        // dynamic plus 1 manifest gives 4, which is rejected with 203, while 2
                        // plus 1 gives 3, which is allowed. If the lookup throws, the limit is
                        // treated as not reached and the add is still attempted.
                        boolean hasExceededLimit = true;
                        try {
                            List<ShortcutInfo> dynamicShortcuts = ShortcutManager.getDynamicShortcuts();
                            List<ShortcutInfo> manifestShortcuts = ShortcutManager.getManifestShortcuts();
                            int dSize = dynamicShortcuts == null ? 0 : dynamicShortcuts.size();
                            int mSize = manifestShortcuts == null ? 0 : manifestShortcuts.size();
                            hasExceededLimit = dSize + mSize >= 4;
                        } catch (Exception e) {
                            hasExceededLimit = false;
                        }
                        if (hasExceededLimit) {
                            statusResult = new StatusResult(203, "动态快捷方式已达到最大数量，无法再次添加");
                        } else {
                            boolean createResult = false;
                            List<ShortcutInfo> shortcutInfos = new ArrayList<>();
                            ShortcutInfo shortcutInfo = ShortcutInfoData.toShortcutInfo(activity, shortcutInfoData);
                            if (shortcutInfo != null) {
                                shortcutInfos.add(shortcutInfo);
                            }
                            try {
                                // An empty list or a thrown exception leaves createResult false,
                                // which yields the 204 result.
                                createResult = ShortcutManager1.addDynamicShortcuts(shortcutInfos);
                            } catch (Exception e) {
                                e.toString();
                            }
                            if (createResult) {
                                statusResult = new StatusResult();
                            } else {
                                statusResult = new StatusResult(204, "add shortcut failed with unknown reason");
                            }
                        }
                    }
                } else if (LauncherTypes.isPinnedShortcutType(mShortcutType)) {
                    // 添加桌面图标
                    ShortcutInfoData shortcutInfoData = info.toShortcutInfoData();
                    if (shortcutInfoData == null) {
                        statusResult = new StatusResult(202, "非法参数");
                    } else if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity.getApplicationContext())) {
                        statusResult = new StatusResult(201, "不支持添加固定类型的快捷方式");
                    } else {
                        boolean createResult = false;
                        ShortcutManager ShortcutManager = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                        ShortcutInfo shortcutInfo = ShortcutInfoData.toShortcutInfo(activity, shortcutInfoData);
                        try {
                            // The PendingIntent from ShortcutUtils is keyed by the shortcut id and
                            // TYPE_PIN. A true return means the launcher accepted the request, not
                            // that the user confirmed it.
                            createResult = ShortcutManager.requestPinShortcut(shortcutInfo, ShortcutUtils.createPendingIntent(activity, shortcutInfoData.id, TYPE_PIN).getIntentSender());
                        } catch (Exception e) {
                            e.toString();
                        }
                        if (createResult) {
                            statusResult = new StatusResult();
                        } else {
                            statusResult = new StatusResult(204, "addPinnedShortcut失败,请检查一下应用是否开启桌面快捷方式权限");
                        }
                    }
                } else if (LauncherTypes.isWidgetType(mShortcutType)) {
                    // 添加桌面 widget
                    WidgetConfig widgetConfig = info.toWidgetConfig();
                    // A widget add needs an id, which keys its PendingIntent, and a provider
                    // class; the RemoteViews are not needed here.
                    if (widgetConfig == null || TextUtils.isEmpty(widgetConfig.id) || widgetConfig.providerClass == null) {
                        statusResult = new StatusResult(202, "非法参数");
                    } else {
                        boolean createResult = false;
                        AppWidgetManager appWidgetManager = activity.getApplicationContext().getSystemService(AppWidgetManager.class);
                        if (appWidgetManager != null) {
                            try {
                                // Passes no extras Bundle; as with pin shortcuts, true only means
                                // the launcher accepted the request.
                                createResult = appWidgetManager.requestPinAppWidget(new ComponentName(activity, widgetConfig.providerClass), null, ShortcutUtils.createPendingIntent(activity, widgetConfig.id, TYPE_WIDGET));
                            } catch (Exception e) { e.toString();  }
                        }
                        if (createResult) {
                            statusResult = new StatusResult();
                        } else {
                            statusResult = new StatusResult(204, "add widget failed with unknown reason");
                        }
                    }

                } else {
                    // 其他类型暂未支持
                    statusResult = new StatusResult(201, "unsupported add shortcut, shortcutType " + mShortcutType);
                }
            } else {
                // Reached when the application context or the shortcut description is null.
                statusResult = new StatusResult(202, "非法参数");
            }
            respondResult(statusResult, context);
        }
    }

    /**
     * 移除快捷方式
     */
    private void handleRemoveShortcutAPI(@OperationType int opType, @NonNull ShortcutInfoCompat info, @NonNull MsiContext context, int mShortcutType, Context activity) {
        StatusResult statusResult;
        // The support check runs before the null check, so an unsupported type gets 201 even when
        // its input is invalid.
        if (!ShortcutUtils.isSupported(activity, mShortcutType, OPERATION_REMOVE)) {
            statusResult = new StatusResult(201, "can not remove shortcut,shortcutType: " + mShortcutType);
        } else if (activity == null || info == null) {
            statusResult = new StatusResult(202, "非法参数");
        } else if (mShortcutType == TYPE_DYNAMIC) {
            // A dynamic removal needs an id; for example, an empty id gives 202 and nothing is
            // removed.
            if (TextUtils.isEmpty(info.id)) {
                statusResult = new StatusResult(202, "shortcut id should not be null");
            } else {
                boolean removeResult = false;
                List<String> shortcutIds = new ArrayList<>();
                if (!TextUtils.isEmpty(info.id)) {
                    shortcutIds.add(info.id);
                }
                if (shortcutIds.size() == 0) {
                    statusResult = new StatusResult(202, "非法参数");
                } else {
                    ShortcutManager ShortcutManager = (ShortcutManager) activity.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                    try {
                        // removeDynamicShortcuts returns nothing, so success means that no
                        // exception was thrown.
                        ShortcutManager.removeDynamicShortcuts(shortcutIds);
                        removeResult = true;
                    } catch (Exception e) {
                        e.toString();
                    }
                    if (removeResult) {
                        statusResult = new StatusResult();
                    } else {
                        statusResult = new StatusResult(204, "remove shortcut failed with unknown reason");
                    }
                }
            }
        } else if (LauncherTypes.isPinnedShortcutType(mShortcutType)) {
            // Pinned shortcuts cannot be removed through this API, and widget and other types fall
            // to the generic 201 below.
            statusResult = new StatusResult(201, "can not remove pinned shortcut since Android 26");
        } else {
            statusResult = new StatusResult(201, "can not remove  shortcut");
        }
        respondResult(statusResult, context);
    }

    /**
     * 构建快捷方式参数
     *
     * @param targetIntent   点击图标后实际要打开的 intent
     * @param params         调用方的参数
     */
    @NonNull
    public final ShortcutInfoCompat.ShortcutInfoCompatBuilder buildShortcutInfo(@Nullable Intent targetIntent, @NonNull ShortcutParams params) {
        // Looks up a widget spec registered under widgetProviderId and uses only the first one
        // found. With none, the provider class and RemoteViews stay null, and a widget update then
        // fails with 202.
        List<ShortcutWidgetSpec> shortcutWidgetSpecList = ServiceLoader.loadServices(ShortcutWidgetSpec.class, params.widgetProviderId, null);
        ShortcutWidgetSpec shortcutWidgetSpec = shortcutWidgetSpecList.isEmpty() ? null : shortcutWidgetSpecList.get(0);
        Class appWidgetProvider = shortcutWidgetSpec == null ? null : shortcutWidgetSpec.getWidgetProvider();
        RemoteViews widgetRemoteView = shortcutWidgetSpec == null ? null : shortcutWidgetSpec.getRemoteViews();
        ShortcutInfoCompat.ShortcutInfoCompatBuilder shortcutInfoCompatBuilder = new ShortcutInfoCompat.ShortcutInfoCompatBuilder();
        // Fields are set directly on the builder's compat object, and callers read builder.compat.
        ShortcutInfoCompat shortcutInfo = shortcutInfoCompatBuilder.compat;
        //设置id
        shortcutInfo.id = params.id;
        //设置是不是动态快捷方式
        shortcutInfo.enabled = false;
        // One label fills the short label, long label, disabled message and widget tag.
        String label = params.label;
        shortcutInfo.shortLabel = label;
        shortcutInfo.disabledMessage = label;
        shortcutInfo.longLabel = label;
        //设置点击快捷方式的对应的 intent
        shortcutInfo.intents = new Intent[]{targetIntent};
        shortcutInfo.activityIntent = targetIntent;
        shortcutInfo.secondaryIntent = targetIntent;
        // widget 传参
        shortcutInfo.widgetProvider = appWidgetProvider;
        shortcutInfo.widgetViews = widgetRemoteView;
        shortcutInfo.widgetTag = label;
        return shortcutInfoCompatBuilder;
    }

    @Nullable
    public final Intent createTargetIntent(String target, int type) {
        // widget 类型不需要设置 intent
        return type == TYPE_WIDGET ? null : createLaunchIntent(null, null, target);
    }

    @NonNull
    public final Intent createLaunchIntent(@Nullable String action, @Nullable String customSchemeActivity, @NonNull String target) {
        // Every launch Intent is an ACTION_VIEW limited to this app's package.
        Context activity = MsiGlobals.appContext;
        Intent targetIntent = new Intent().setAction(Intent.ACTION_VIEW).setPackage(activity.getPackageName());
        // For the two mini-program actions the target is an app id, passed as the "appId" extra
        // with scene 1023 rather than as a URI. A built-in container activity is used when none is
        // given.
        if (TextUtils.equals(action, "scope.mmpAppId")) {
            if (TextUtils.isEmpty(customSchemeActivity)) {
                // MMP 小程序
                customSchemeActivity = "com.meituan.mmp.lib.RouterCenterActivity";
            }
            targetIntent.setComponent(new ComponentName(activity, customSchemeActivity));
            targetIntent.putExtra("appId", target)
                    .putExtra("scene", 1023);
        } else if (TextUtils.equals(action, "scope.mscAppId")) {
            if (TextUtils.isEmpty(customSchemeActivity)) {
                // MSC小程序
                customSchemeActivity = "com.meituan.msc.modules.container.MSCActivity";
            }
            targetIntent.setComponent(new ComponentName(activity, customSchemeActivity));
            targetIntent.putExtra("appId", target)
                    .putExtra("scene", 1023);
        } else if (!TextUtils.isEmpty(customSchemeActivity)) {
            // 指定了承载页面
            targetIntent.setComponent(new ComponentName(activity.getPackageName(), customSchemeActivity));
            targetIntent.setData(Uri.parse(target));
            targetIntent.putExtra("redirectUrl", target);
        } else {
            // 其他
            targetIntent.setData(Uri.parse(target));
            if (TextUtils.equals(action, "scope.scheme")) {
                targetIntent.putExtra("redirectUrl", target);
            }
        }
        return targetIntent;
    }

    public final void respondResult(@NonNull StatusResult result, @NonNull MsiContext context) {
        // Only code 200 counts as success, and the caller then gets an empty-string payload. Any
        // other code becomes a failure with code 21002; for example, code 204 gives "operation
        // error:204 msg:add widget failed with unknown reason".
        final boolean isSuc = result.code == 200;
        if (isSuc) {
            context.onSuccess("");
        } else {
            String errMsg = "operation error:" + result.code + " msg:" + result.message;
            context.onFail(errMsg, MsiErrors.failureOf(21002));
        }
    }

    /**
     * dispatchShortcut adds Picasso targets to this list, and their load callbacks remove them.
     */
    private final List<Target> pendingTargets = new ArrayList<>();

    /**
     * Operation and type codes overlap numerically, for example OPERATION_ADD and TYPE_DYNAMIC are
     * both 1, so they are always passed in separate parameters. The same numbers are handed to
     * ShortcutUtils and LauncherTypes.
     */
    private static final int OPERATION_QUERY = 16;
    private static final int OPERATION_ADD = 1;
    private static final int TYPE_PIN = 2;
    private static final int TYPE_WIDGET = 3;
    private static final int TYPE_DYNAMIC = 1;
    private static final int OPERATION_REMOVE = 256;
    private static final int OPERATION_UPDATE = 17;

    /**
     * Source retention makes OperationType a lint check only; nothing at runtime rejects other
     * integers, which fall into the query branch of handleShortcutOperation.
     */
    @Retention(RetentionPolicy.SOURCE)

    @IntDef({OPERATION_ADD, OPERATION_REMOVE, OPERATION_QUERY, OPERATION_UPDATE})
    public @interface OperationType {
    }
}
