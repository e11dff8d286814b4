/*
 * Shows a verification error page whose text comes from the static errorMessage and, when the
 * current verification offers more than one type, sets up a "choose another type" button with
 * report parameters and a click listener. The static fields are shared by all instances, so
 * errorMessage must be set before the view is created or before onRefreshText runs. A click goes
 * through TaggedClickListener type 0, which asks the fragment host to switch type using this
 * fragment's requestCode and resultCode.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.model.ReportModel;
import com.meituan.android.yoda.widget.view.BaseButton;

public final class ErrorInfoFragment extends YodaVerifyFragment {

    /**
     * Shared by every instance. It stays -1 unless assigned elsewhere, and it is the value a click
     * on the switch button passes to the host.
     */
    public static int resultCode = -1;
    public static String errorMessage;

    public TextView errorTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments cannot be retained, so retention is requested only when this fragment
        // is top-level.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_infoerror, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorTextView = view.findViewById(R.id.yoda_error_textView1);
        errorTextView.setText(errorMessage);
        //错误页面“选择其他验证方式”按钮
        int choseOtherTypeId = R.id.yoda_error_choose_other_type;

        BaseButton choseOtherTypeButton;
        //有多种验证方式时才配置该按钮
        if (verifyInfo != null && verifyInfo.verifyTypes.count() > 1) {
            choseOtherTypeButton = view.findViewById(choseOtherTypeId);
            // 配置按钮的上报参数
            ReportModel.ReportParams params = choseOtherTypeButton.reportParams;
            params.action = action;
            params.pageInfo = pageInfo;
            params.requestCode = requestCode;
            params.bid = "b_eidl1in8";
            // The report object returned by withRequestCode gets the same bid, page and action,
            // plus verifyMethod and cid. applyReportParams runs only after both objects are
            // filled.
            ReportModel.ReportParams builder = (ReportModel.ReportParams) choseOtherTypeButton.withRequestCode(requestCode);
            builder.setBid("b_eidl1in8");
            builder.setPageInfo(pageInfo);
            builder.setAction(action);
            builder.setVerifyMethod(verifyMethod);
            builder.setCid(getCid());
            choseOtherTypeButton.applyReportParams();

            if (!UiConfig.getInstance().isDefaultStyle()) {
                choseOtherTypeButton.setTextColor(UiConfig.getInstance().getTextColor());
            }
            choseOtherTypeButton.setOnClickListener(new TaggedClickListener(this, null, 0));
        }
    }

    @Override
    public String getCid() {
        return ErrorInfoFragment.class.getName();
    }

    @Override
    public void resetViews() {

    }

    @Override
    public void onCallbackResult(String fragment2, int result, @Nullable Bundle params) {

    }

    @Override
    public void onFragmentTag(String fragmentTag) {

    }

    @Override
    public void onRefreshText(boolean isScrollToBottom) {
        // Rereads the static errorMessage and ignores isScrollToBottom. It needs onViewCreated to
        // have run first so that errorTextView is set.
        errorTextView.setText(errorMessage);
    }

    @Override
    public void onTextResult(String fragmentTag, String token) {

    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void onRequestError(String fragmentTag, com.meituan.android.yoda.retrofit.Error error) {

    }

    @Override
    public void onFragmentResult(String type, int result, @Nullable Bundle params) {

    }
}
