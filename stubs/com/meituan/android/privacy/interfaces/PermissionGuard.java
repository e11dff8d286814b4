/**
 * Stand-in for the maker's privacy SDK: the process-wide registry behind PermissionManager. It keeps
 * the application context, the named privacy permissions and the system permissions they map to,
 * the grant listeners and the activity on top of the task.
 */
package com.meituan.android.privacy.interfaces;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.def.permission.MotionPermission;
import com.meituan.android.privacy.interfaces.def.permission.MultiPermission;
import com.meituan.android.privacy.interfaces.def.permission.NoopPermission;
import com.meituan.android.privacy.interfaces.def.permission.Permission;
import com.meituan.android.privacy.interfaces.def.permission.Sys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PermissionGuard {
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public final Set<String> hasSysPermissions = ConcurrentHashMap.newKeySet();
    private final Map<String, Permission> permissions = new ConcurrentHashMap<>();
    private final Map<String, List<PermissionCallback>> grantListeners = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile Sys sys;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static final class InstanceHolder {
        public static final PermissionGuard instance = new PermissionGuard();

        private InstanceHolder() {
        }
    }

    private PermissionGuard() {
        add(new MultiPermission(this, "Locate.once", "location", list(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        add(new MultiPermission(this, "Locate.continuous", "location", list(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        add(new MultiPermission(this, "Camera", "camera", list(Manifest.permission.CAMERA)));
        add(new MultiPermission(this, "Microphone", "microphone", list(Manifest.permission.RECORD_AUDIO)));
        add(new MultiPermission(this, "Storage.read", "storage", list(Manifest.permission.READ_EXTERNAL_STORAGE)));
        add(new MultiPermission(this, "Storage.write", "storage", list(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The gallery picker's scene: the device's photos (READ_MEDIA_IMAGES from Android 13 on).
        add(new MultiPermission(this, "MultiImgPicker", "storage", list(Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)));
        // The album scene of the QR scanner and the avatar page: the device's photos, as above.
        add(new MultiPermission(this, "Storage", "storage", list(Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)));
        add(new MultiPermission(this, "Contacts.read", "contacts", list(Manifest.permission.READ_CONTACTS)));
        add(new MultiPermission(this, "Contacts.write", "contacts", list(Manifest.permission.WRITE_CONTACTS)));
        add(new MultiPermission(this, "Calendar.read", "calendar", list(Manifest.permission.READ_CALENDAR)));
        add(new MultiPermission(this, "Calendar.write", "calendar", list(Manifest.permission.WRITE_CALENDAR)));
        add(new MultiPermission(this, "Phone.read", "phone", list(Manifest.permission.READ_PHONE_STATE)));
        if (Build.VERSION.SDK_INT >= 31) {
            add(new MultiPermission(this, "Bluetooth", "bluetooth", list(
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)));
        } else {
            add(new NoopPermission(this, "Bluetooth", "bluetooth"));
        }
        add(new MotionPermission(this));
        add(new NoopPermission(this, "Pasteboard", "pasteboard"));
    }

    private static List<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    private void add(Permission permission) {
        permissions.put(permission.name, permission);
    }

    /** Keeps the application context of the first non-null context given and returns the kept one. */
    public Context getContext(@Nullable Context given) {
        if (context == null && given != null) {
            Context app = given.getApplicationContext();
            context = app != null ? app : given;
        }
        return context;
    }

    @Nullable
    public Permission getPermission(String name) {
        return name == null ? null : permissions.get(name);
    }

    public Sys getSys() {
        Sys current = sys;
        if (current == null || (current.context == null && context != null)) {
            synchronized (this) {
                current = sys;
                if (current == null || (current.context == null && context != null)) {
                    current = new Sys(context, this);
                    sys = current;
                }
            }
        }
        return current;
    }

    public void registerGrantListener(String permissionId, PermissionCallback callback) {
        grantListeners.computeIfAbsent(permissionId, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public void unRegisterGrantListener(String permissionId, PermissionCallback callback) {
        List<PermissionCallback> list = grantListeners.get(permissionId);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Tells the grant listeners of permissionId the result of a finished request. */
    public void notifyGrantListeners(String permissionId, int result) {
        List<PermissionCallback> list = grantListeners.get(permissionId);
        if (list != null) {
            for (PermissionCallback callback : list) {
                callback.onResult(permissionId, result);
            }
        }
    }

    public void putTaskTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public void removeTaskTopActivity(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    public boolean topActivityIsCurrent(Activity activity) {
        return activity != null && topActivity.get() == activity;
    }
}
