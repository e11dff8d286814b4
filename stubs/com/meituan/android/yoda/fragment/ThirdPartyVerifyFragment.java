/** Stand-in for the maker's risk-verification SDK: the page that verifies through a third-party account (WeChat or QQ); its list of accounts and click listener type. */
package com.meituan.android.yoda.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.monitor.report.RaptorReporter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyVerifyFragment extends Fragment {
    public String requestCode;
    /** The app ids the host registered with WeChat and QQ. */
    public String wxAppId;
    public String qqAppId;
    public Tencent tencent;
    /** Waits for WeChat's answer to the auth request; null until WeChat was asked. */
    public WxLoginCallback wxLoginCallback;
    /** Hears QQ's answer: the verification can't go on without the account. */
    public final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            YodaLog.warn("ThirdPartyVerify", "qq login complete");
        }

        @Override
        public void onError(UiError error) {
            getReporter().report("yoda_third_part_login_qq", 726);
            onLaunchFailed();
        }

        @Override
        public void onCancel() {
            YodaLog.warn("ThirdPartyVerify", "qq login cancelled");
        }

        @Override
        public void onWarning(int code) {
        }
    };

    /** Told when a third-party entry of the page is tapped. */
    public interface OnThirdPartyClickListener {
    }

    /** The answer of WeChat's auth request, kept for the page while WeChat is open. */
    public final class WxLoginCallback {
        public final String requestCode = ThirdPartyVerifyFragment.this.requestCode;
    }

    /** One account type the request may verify with: 0 WeChat, 1 QQ. */
    public static final class ThirdPartyBean {
        public int thirdTypeId;
        public String thirdType;
    }

    /** The rows of the page, one an account type; a tap launches that app. */
    public static final class ThirdPartyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ThirdPartyVerifyFragment fragment;
        public final OnThirdPartyClickListener listener;
        public final List<ThirdPartyBean> items = new ArrayList<>();

        public ThirdPartyAdapter(ThirdPartyVerifyFragment fragment, OnThirdPartyClickListener listener) {
            this.fragment = fragment;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).thirdType);
            holder.itemView.setOnClickListener(new ThirdPartyLoginClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public RaptorReporter getReporter() {
        return new RaptorReporter(requestCode);
    }

    /** The chosen app could not be opened: the page goes back so another way can be chosen. */
    public void onLaunchFailed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /** A tapped account type is logged with the request. */
    public static void onThirdPartyClicked(ThirdPartyVerifyFragment fragment, String thirdType) {
        YodaLog.warn("ThirdPartyVerify", "requestCode = " + fragment.requestCode + ", clicked " + thirdType);
    }
}
