package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the maker's passport DialogUtils: shows the loading dialog of a passport page in a
 * fragment manager and dismisses it again.
 */
public final class DialogUtils {
    private static final String LOADING_TAG = "passport_loading_dialog";

    private DialogUtils() {
    }

    public static void showLoading(FragmentManager fragmentManager, int textRes) {
        if (fragmentManager == null || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag(LOADING_TAG) != null) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putInt("text", textRes);
        dialog.setArguments(args);
        dialog.show(fragmentManager, LOADING_TAG);
    }

    public static void showLoadingDialog(FragmentManager fragmentManager, int textRes) {
        showLoading(fragmentManager, textRes);
    }

    public static void dismissLoading(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentByTag(LOADING_TAG);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }

    public static void dismissDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void dismissLoadingDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void hideLoading(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    /** The loading dialog: a spinner with the given text, not cancelable. */
    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(requireContext());
            int text = getArguments() == null ? 0 : getArguments().getInt("text");
            if (text != 0) {
                dialog.setMessage(getString(text));
            }
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
