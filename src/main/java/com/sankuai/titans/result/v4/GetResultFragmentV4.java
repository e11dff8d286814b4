/*
 * Headless base fragment that records the request code of the last permission request or activity
 * launch. When the matching result arrives, it hands the result to overridable hooks and then
 * removes itself from the activity's fragment manager. Subclasses override the hooks. A result
 * with any other request code is ignored, and the fragment stays attached.
 */
package com.sankuai.titans.result.v4;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import org.jetbrains.annotations.NotNull;

public class GetResultFragmentV4 extends Fragment {

    /**
     * Stays -1 until a request is made; only results whose code equals this value are processed.
     */
    private int mRequestCode = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != mRequestCode) {
            return;
        }

        // Any result code other than RESULT_OK, including RESULT_CANCELED, goes to the cancel
        // hook.
        if (resultCode == Activity.RESULT_OK) {
            handleActivityResult(data);
        } else {
            handleActivityCancel();
        }

        // Removal runs after the hook, so the subclass can still use getActivity() while handling
        // the result. Executing pending transactions at once detaches the fragment before any
        // later lookup by tag, so the next request adds a fresh fragment.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().remove(this).commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode) {
            return;
        }

        handlePermissionResult(permissions, grantResults);

        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().remove(this).commit();
            fm.executePendingTransactions();
        }
    }

    public void requestPermission(String[] permissions, int requestCode) {
        mRequestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mRequestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    public void handlePermissionResult(@NonNull String[] permissions,
                                     @NonNull int[] grantResults) {
        // this method is empty, subclasses handle the permission result.
    }

    public void handleActivityResult(Intent intent) {
        // this method is empty, subclasses handle the data.
    }

    public void handleActivityCancel() {

    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
