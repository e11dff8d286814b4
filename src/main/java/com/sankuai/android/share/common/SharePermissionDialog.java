/*
 * Dialog asking the user for storage permission, attached under the tag "sharePermission". show()
 * reuses a DialogFragment already under that tag or creates a new one holding the callback, and
 * adds it unless it is already added. onViewCreated fills in optional texts, paints rounded and
 * gradient backgrounds on the two buttons, and routes their clicks through a reporting wrapper.
 * When the fragment resumes with needsCheck set, it asks the permission guard about storage
 * writing, calls open or close on the callback, dismisses itself and clears the flag, so each
 * request is checked once.
 */
package com.sankuai.android.share.common;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.ActionClickListener;
import com.meituan.passport.DispatchClickListener;
import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayoutIds;
import com.sankuai.android.share.common.util.ShapeBackground;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.util.StatisticsHelper;
import com.sankuai.common.utils.ColorUtils;

import java.util.HashMap;

public final class SharePermissionDialog extends DialogFragment {
    public static final int DEFAULT_CODE = 0;
    public PermissionCallback listener;
    public boolean needsCheck;
    /**
     * Chooses the bold, stroked button style in onViewCreated instead of the filled one.
     */
    public boolean outlined = false;
    public String notOpenText;
    public String openText;
    public PermissionState state;
    public String titleText;

    /**
     * Receives the result of the permission check made on resume: open when granted, close
     * otherwise.
     */
    public interface PermissionCallback {
        void close();

        void open();
    }

    public interface PermissionState {
    }

    public static void show(FragmentManager fragmentManager, PermissionCallback permissionCallback) {
        if (fragmentManager == null) {
            return;
        }
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("sharePermission");
        // A new dialog replaces a fragment under the tag that is not a DialogFragment. An existing
        // dialog is reused as it is and keeps its original listener, so permissionCallback is not
        // attached to it.
        if (!(findFragmentByTag instanceof DialogFragment)) {
            SharePermissionDialog sharePermissionDialog = new SharePermissionDialog();
            findFragmentByTag = sharePermissionDialog;
            sharePermissionDialog.listener = permissionCallback;
        }
        // The FragmentManager rejects adding the same fragment twice, so an already added dialog
        // is left alone.
        if (findFragmentByTag.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing; the
        // cost is that the add can be lost if state is later restored.
        fragmentManager.beginTransaction().add(findFragmentByTag, "sharePermission").commitAllowingStateLoss();
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background, ColorDrawable(0), lets the rounded shape drawn in
            // onViewCreated show instead of the default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return layoutInflater.inflate(ShareLayoutIds.share_permission_dialog, viewGroup, false);
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public final void onResume() {
        FragmentManager fragmentManager;
        Fragment findFragmentByTag;
        super.onResume();
        // With no listener there is nobody to report to, so the method returns early and
        // needsCheck stays set.
        if (this.listener == null) {
            return;
        }
        if (this.needsCheck) {
            // A result above zero counts as granted and calls open; zero or a negative value calls
            // close.
            if (Privacy.createPermissionGuard().checkPermission(getActivity(), "Storage.write", "") > 0) {
                this.listener.open();
            } else {
                this.listener.close();
            }
            // Looks up the dialog again under the tag through the activity's FragmentManager and
            // dismisses it, with state loss allowed, so this also works after the state has been
            // saved.
            if ((fragmentManager = getActivity().getFragmentManager()) != null && (findFragmentByTag = fragmentManager.findFragmentByTag("sharePermission")) != null && (findFragmentByTag instanceof DialogFragment) && findFragmentByTag.isAdded()) {
                ((DialogFragment) findFragmentByTag).dismissAllowingStateLoss();
            }
            this.needsCheck = false;
        }
    }

    @Override // android.app.Fragment
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView textView = (TextView) view.findViewById(ShareIds.title);
        TextView textView2 = (TextView) view.findViewById(ShareIds.notOpenView);
        TextView textView3 = (TextView) view.findViewById(ShareIds.openView);
        // Each text is applied only when it is non-empty, so otherwise the layout's own text
        // stays. instanceof is false for null, so it also guards against a view that is not found.
        if (!TextUtils.isEmpty(this.titleText) && (textView instanceof TextView)) {
            textView.setText(this.titleText);
        }
        if (!TextUtils.isEmpty(this.notOpenText) && (textView2 instanceof TextView)) {
            textView2.setText(this.notOpenText);
        }
        if (!TextUtils.isEmpty(this.openText) && (textView3 instanceof TextView)) {
            textView3.setText(this.openText);
        }
        ShapeBackground create = ShapeBackground.create();
        // -1 is opaque white as an ARGB int; the 12dp corner radius is converted to pixels for the
        // screen's density.
        create.background.setColor(-1);
        float dp2px = ShareImageUtils.dp2px(getActivity(), 12.0f);
        create.background.setCornerRadius(dp2px);
        create.applyTo(view);
        // Outlined style: the not-open button gets a white fill with a 1dp stroke and 22.5dp
        // corners, and all three texts turn bold. Any exception while building that stroke is
        // swallowed, so the dialog still shows.
        if (this.outlined) {
            try {
                ShapeBackground create2 = ShapeBackground.create();
                create2.background.setColor(-1);
                int dp2px2 = ShareImageUtils.dp2px(getActivity(), 1.0f);
                int parseColor = Color.parseColor("");
                create2.background.setStroke(dp2px2, parseColor);
                float dp2px3 = ShareImageUtils.dp2px(getActivity(), 22.5f);
                create2.background.setCornerRadius(dp2px3);
                create2.applyTo(textView2);
            } catch (Exception ignored) {
            }
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Filled style: only the not-open button gets a solid rounded background, using the
            // same 22.5dp radius.
            ShapeBackground create3 = ShapeBackground.create();
            int notOpenColor = ColorUtils.parseColor("", -1);
            create3.background.setColor(notOpenColor);
            float dp2px4 = ShareImageUtils.dp2px(getActivity(), 22.5f);
            create3.background.setCornerRadius(dp2px4);
            create3.applyTo(textView2);
        }
        ShapeBackground create4 = ShapeBackground.create();
        // The open button gets a left-to-right two-color gradient with 22.5dp corners; the second
        // argument to parseColor is the fallback color.
        int startColor = ColorUtils.parseColor("", -256);
        int endColor = ColorUtils.parseColor("", -256);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int[] colors = {startColor, endColor};
        GradientDrawable gradientDrawable = create4.background;
        gradientDrawable.setOrientation(orientation);
        create4.background.setColors(colors);
        float dp2px5 = ShareImageUtils.dp2px(getActivity(), 22.5f);
        create4.background.setCornerRadius(dp2px5);
        create4.applyTo(textView3);
        // Both buttons go through StatisticsClickListener, which runs the wrapped action first and
        // then logs a click tagged with the button's text.
        textView2.setOnClickListener(new StatisticsClickListener(new DispatchClickListener(this, 2)));
        textView3.setOnClickListener(new StatisticsClickListener(new ActionClickListener(this, 2)));
        // An exposure event is reported on each view creation, but only when statistics are
        // initialized.
        if (Statistics.isInitialized()) {
            StatisticsHelper.StatEvent createModelViewEvent = StatisticsHelper.createModelViewEvent("", null);
            createModelViewEvent.pageName = null;
            createModelViewEvent.val_cid = "";
            createModelViewEvent.report();
        }
    }

    /**
     * Wraps a click listener: it runs the delegate if there is one, then reports a click event, so
     * a null delegate still produces the report for TextView clicks.
     */
    public static final class StatisticsClickListener implements View.OnClickListener {
        public final View.OnClickListener delegate;

        public StatisticsClickListener(View.OnClickListener onClickListener) {
            this.delegate = onClickListener;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            View.OnClickListener onClickListener = this.delegate;
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            if ((view instanceof TextView) && Statistics.isInitialized()) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // button_name takes the text shown at click time, so the logged label follows
                // whatever onViewCreated set on the button.
                hashMap.put("button_name", ((TextView) view).getText());
                StatisticsHelper.StatEvent createClickEvent = StatisticsHelper.createClickEvent("", hashMap);
                createClickEvent.pageName = null;
                createClickEvent.val_cid = "";
                createClickEvent.report();
            }
        }
    }
}
