/**
 * Stand-in for the maker's privacy SDK: the headless fragment that asks the system for the
 * permissions behind one privacy permission and hands the result code back to PermissionManager
 * (2 granted, -4 denied, -7 denied with a rationale to show).
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.Permission;
import com.meituan.android.privacy.interfaces.def.permission.PermissionManager;

public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5a1;

    public PermissionCallback callback;
    public PermissionManager manager;
    /** 0 until the system dialog had time to show, then 1 (set by PermissionUiHandler). */
    public volatile int state;
    private final PermissionUiHandler uiHandler = new PermissionUiHandler(this);
    private String permissionId;
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        permissionId = args == null ? null : args.getString("permission_id");
        Permission permission = PermissionGuard.InstanceHolder.instance.getPermission(permissionId);
        if (permission == null) {
            finish(-8);
            return;
        }
        String[] systemPermissions = permission.getPermissions();
        if (systemPermissions == null || permission.isGranted()) {
            finish(2);
            return;
        }
        requestPermissions(systemPermissions, REQUEST_CODE);
        uiHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        int result;
        if (granted) {
            result = 2;
        } else {
            Permission permission = PermissionGuard.InstanceHolder.instance.getPermission(permissionId);
            result = permission != null && permission.isRationaleRequired() ? -7 : -4;
        }
        finish(result);
    }

    private void finish(int result) {
        if (finished) {
            return;
        }
        finished = true;
        uiHandler.removeCallbacksAndMessages(null);
        Activity activity = getActivity();
        if (manager != null) {
            manager.dispatchResult(activity, result, state);
        }
        PermissionGuard.InstanceHolder.instance.notifyGrantListeners(permissionId, result);
        if (activity != null && !activity.isFinishing()) {
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
