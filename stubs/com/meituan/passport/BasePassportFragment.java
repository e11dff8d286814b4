package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.content.Intent;

import com.meituan.passport.pojo.CountryData;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the maker's passport base fragment: inflates the page's layout and calls the page's
 * set-up hooks in order (read the arguments, then bind the views). The hooks have several names in
 * the pages; each default hands on to the next name.
 */
public abstract class BasePassportFragment extends Fragment {
    /** The host's listener, when the host activity offers one. */
    public ViewListener listener;
    /** Set once a link in the page's text was followed. */
    public boolean linkClicked;
    /**
     * Listener of the page's agreement box: bindView(view) when the box or its text is tapped; a
     * MessageListener also hears onMessage(extra) when the terms dialog is accepted.
     */
    public ViewListener agreementListener;
    /** Whether the page's agreement box is ticked, kept across recreation by the pages that save it. */
    public boolean checkboxChecked;
    /** Whether the operator's term text is formatted again on each resume. */
    public boolean termTextEnabled;
    /** Taps on the agreement box, its tips and its text go to the agreement listener. */
    public final View.OnClickListener clickListener = v -> {
        if (agreementListener != null) {
            agreementListener.bindView(v);
        }
    };

    public static void setLinkClicked(BasePassportFragment fragment, boolean clicked) {
        fragment.linkClicked = clicked;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ViewListener) {
            listener = (ViewListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutResId();
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.bindView(view);
        }
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public void initVariables(Bundle savedInstanceState) {
        initArguments(savedInstanceState);
    }

    public void initArguments(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
        handleCreate(savedInstanceState);
    }

    public void handleCreate(Bundle savedInstanceState) {
    }

    public void initViews(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
    }

    public void initView(View view, Bundle savedInstanceState) {
        handleViewCreated(view, savedInstanceState);
    }

    public void handleViewCreated(View view, Bundle savedInstanceState) {
    }

    /** A country code was picked on the country page (see CountryInfoBroadcastReceiver). */
    public void onCountryChosen(CountryData data) {
    }

    /** Hands the country the country page picked (broadcast "country_info") to its page. */
    public static class CountryInfoBroadcastReceiver extends BroadcastReceiver {
        public final BasePassportFragment fragment;

        public CountryInfoBroadcastReceiver(BasePassportFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !fragment.isAdded()) {
                return;
            }
            CountryData data = new CountryData();
            data.code = intent.getStringExtra("code");
            data.name = intent.getStringExtra("name");
            data.from = intent.getStringExtra("from");
            fragment.onCountryChosen(data);
        }
    }

    /** Shows the operator's privacy terms; accepting runs listener. Pages with their own dialog override it. */
    public void showPrivacyDialog(String operatorType, String content, View.OnClickListener listener) {
        if (getContext() == null || getChildFragmentManager().isStateSaved()) {
            return;
        }
        com.meituan.passport.dialogs.ConfirmDialog.Builder builder = com.meituan.passport.dialogs.ConfirmDialog.Builder.newBuilder();
        builder.message = "请阅读并同意" + (content == null ? "" : content) + "服务条款";
        builder.positiveText = "同意并继续";
        builder.negativeText = "取消";
        builder.cancelable = true;
        builder.positiveListener = listener;
        builder.build().show(getChildFragmentManager(), "privacyDialog");
    }

    /** A checkbox of the page changed; key says which one. */
    public void handleCheckedChanged(String key, boolean isChecked) {
    }

    public void setCheckboxChecked(CompoundButton box, boolean checked) {
        if (box != null) {
            box.setChecked(checked);
        }
    }

    /** Names the box after the service whose terms it accepts. */
    public void setupCheckbox(CompoundButton box, String serviceName) {
        if (box != null) {
            box.setContentDescription("同意" + serviceName + "服务条款");
        }
    }

    /** Following a link of the term text marks the page. */
    public void setupTermLinks(LinkClickMethod method, String serviceName) {
        if (method != null) {
            method.listener = () -> linkClicked = true;
        }
    }

    public void setupLoginButton(TextView button, String serviceName) {
        if (button != null) {
            button.setContentDescription(serviceName + "一键登录");
        }
    }

    public void setupPhoneNumberText(TextView view, String serviceName, Object reportInfo) {
        if (view != null) {
            view.setContentDescription(serviceName + "认证的本机号码");
        }
    }

    /**
     * Asks the user to accept the terms of the service; accepting ticks nothing by itself but tells
     * a MessageListener agreement listener, with the extra (an OAuth type or empty).
     */
    public void showAgreementDialog(String operatorType, String serviceName, Object extra) {
        if (getContext() == null || getChildFragmentManager().isStateSaved()) {
            return;
        }
        com.meituan.passport.dialogs.ConfirmDialog.Builder builder = com.meituan.passport.dialogs.ConfirmDialog.Builder.newBuilder();
        builder.message = "请阅读并同意" + (serviceName == null ? "" : serviceName) + "服务条款";
        builder.positiveText = "同意并继续";
        builder.negativeText = "取消";
        builder.cancelable = true;
        builder.positiveListener = v -> {
            if (agreementListener instanceof MessageListener) {
                ((MessageListener) agreementListener).onMessage(extra == null ? "" : String.valueOf(extra));
            } else if (agreementListener instanceof TermListener) {
                ((TermListener) agreementListener).onConfirm();
            }
        };
        builder.build().show(getChildFragmentManager(), "agreementDialog");
    }
}
