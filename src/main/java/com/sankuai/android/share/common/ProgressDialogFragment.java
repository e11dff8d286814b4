/*
 * Shows and dismisses a single loading dialog found by the fragment tag "progress", which both
 * static helpers look up. PosterFragment closes it once posters are shown or loading fails.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.ShareStyles;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Does nothing for a null manager or when no added DialogFragment carries the tag; dismissal
     * allows state loss, so it does not throw after state is saved.
     */
    public static void dismissProgress(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag("progress");
        if (fragment != null && fragment instanceof DialogFragment
                && fragment.isAdded()) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Reuses the tagged fragment when it is a DialogFragment and adds it only if it is not already
     * added, so repeated calls keep one dialog; the immediate commit lets dismissProgress find it
     * right away, even after state is saved.
     */
    public static void showProgress(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag("progress");
        if (fragment == null || !(fragment instanceof DialogFragment)) {
            fragment = new ProgressDialogFragment();
        }
        if (!fragment.isAdded()) {
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, "progress");
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the loading dialog style before the dialog is created.
        setStyle(STYLE_NORMAL, ShareStyles.ShareLoadingDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ShareLayoutIds.share_common_loading, container, false);
    }
}
