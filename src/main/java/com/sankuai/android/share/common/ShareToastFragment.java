/*
 * Shows a short message in a dialog-styled fragment that closes itself two seconds after it
 * resumes. showToast finds or creates the fragment tagged "share_toast", stores the message on it
 * and adds it if it is not already added. onResume then fills the text view from that message and
 * schedules the dismissal on a main-thread handler.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.ShareStyles;

public class ShareToastFragment extends DialogFragment {
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread.
     */
    public final Handler handler;
    public String message;
    public static final int DEFAULT_STYLE;

    public ShareToastFragment() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null fragmentManager does nothing. An existing DialogFragment with the tag is reused, but
     * the message is set only when it is a ShareToastFragment; when it is already added, the new
     * text appears only after its next onResume.
     */
    public static void showToast(FragmentManager fragmentManager, String message) {
        Fragment fragment = null;
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentByTag("share_toast");
            if (f instanceof DialogFragment) {
                fragment = f;
            } else {
                fragment = new ShareToastFragment();
            }

            if (fragment instanceof ShareToastFragment) {
                ((ShareToastFragment)fragment).message = message;
            }

            if (!fragment.isAdded()) {
                androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment , "share_toast");
                // commitAllowingStateLoss lets the toast be added even after the activity state
                // has been saved.
                ft.commitAllowingStateLoss();
            }

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, ShareStyles.ShareLoadingDialogFragment);
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Any exception here, such as one raised when there is no dialog yet, is caught below,
            // and the toast is then left without text or auto-dismissal.
            ViewGroup viewGroup = (ViewGroup)this.getDialog().findViewById(ShareIds.toast_container);
            TextView content = (TextView)viewGroup.findViewById(ShareIds.toast_text);
            if (!TextUtils.isEmpty(this.message)) {
                content.setText(this.message);
            }

            // With an empty message no timer is set and the toast stays until dismissed elsewhere;
            // each resume with a message posts another 2000 ms dismissal.
            if (!TextUtils.isEmpty(this.message)) {
                this.getDialog().setCanceledOnTouchOutside(false);
                this.handler.postDelayed(() -> dismissAllowingStateLoss(), 2000L);
            }
        } catch (Exception e) {
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ShareLayoutIds.share_common_toast, container, false);
    }

    static {
        DEFAULT_STYLE = 0;
    }
}
