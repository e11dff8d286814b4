/*
 * Handles the two actions on a row of the saved-account list: action 1 logs in with the row's
 * account, and any other action asks to remove the row. Before either, it writes the chosen bean
 * and login type into both the fragment and the RecommendHelper singleton, so later steps read the
 * same selection. Login type 100 navigates to the recommend destination with the bean; other types
 * rebuild the presenter and call the fragment's login click. Removal shows a two-button confirm
 * dialog whose confirm handler deletes the stored user, updates the adapter's lists and falls back
 * to normal login when the list is empty.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.LayoutRes;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.RecommendOauthItem;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

/**
 * 历史帐号列表的点击事件代理
 */
public final class RecommendItemListener implements RecommendAdapter.RecommendListener {

    @NonNull
    public final MultipleRecommendFragment recommendFragment;

    public RecommendItemListener(@NonNull final MultipleRecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void onRecommendAction(final int position, final int action, final RecommendBean bean, final int loginType) {
        final FragmentActivity activity = recommendFragment.getActivity();
        // A detached fragment has no activity, and both the navigation and the dialog need one, so
        // the call is dropped.
        if (bean == null || activity == null) {
            return;
        }
        recommendFragment.recommendBean = bean;
        final RecommendHelper recommendHelper = RecommendHelper.getInstance();
        recommendHelper.recommendBean = bean;
        // showType is derived from the bean just stored, so it must be assigned after
        // recommendBean.
        recommendHelper.showType = recommendHelper.resolveShowType(bean);
        // The reports below read recommendFragment.loginType, so it is set before either branch
        // runs.
        recommendFragment.loginType = loginType;
        // Any action value other than 1 is treated as a removal request.
        if (action == 1) {
            if (loginType == 100) {
                LoginBiReporter.reportLoginBtn(RecommendUserManager.getInstance().getLoginTypeName(recommendFragment.loginType), "点击");
                LoginAnalytics.getInstance().reportLogin(recommendFragment.getActivity(), true, "-999");
                LoginAnalytics.getInstance().reportLoginEvent(recommendFragment.getActivity(), "-999", "login");
                Bundle bundle = new Bundle();
                bundle.putParcelable("key.bundle.bean", bean);
                // The bean and the from.multi flag travel in the bundle under these keys, and the
                // receiving destination reads them by the same keys.
                bundle.putBoolean("key.bundle.from.multi", true);
                Utils.navigateTo(recommendFragment.getActivity(), LoginEventSink.Recommend.navigationId, bundle);
            } else {
                // Only types 600 and 700 replace oauthItem, built from the type's name; for other
                // types the fragment keeps its earlier oauthItem.
                if (loginType == 600 || loginType == 700) {
                    recommendFragment.oauthItem = RecommendOauthItem.from(RecommendUserManager.getInstance()
                            .getLoginTypeName(loginType));
                }
                // initPresenter runs before onLoginClick, so the click works against a presenter
                // built after the new selection was stored.
                recommendFragment.initPresenter();
                recommendFragment.onLoginClick();
            }
        } else {
            final String cancelText = recommendFragment.getString(StringRes2.passport_cancel);
            final String confirmText = recommendFragment.getString(StringRes2.passport_confirm);
            int bgColorRes = LayoutRes.passport_fragment_privacy_agreement_dialog;
            // Computed once and captured by both dialog handlers, so their reports name the login
            // type in effect when the dialog opened.
            final String lastLoginMethod = LoginAnalytics.getInstance().getPreferLoginType(recommendFragment.loginType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("prefer_login_type", lastLoginMethod);
            StatisticsReporter.reportClick(recommendFragment.getActivity(), "b_group_hznky57f_mc", "c_edycunb", params);
            final ConfirmDialog.Builder dialogBuilder = ConfirmDialog.Builder.newBuilder();
            dialogBuilder.message = "确定移除此登录记录吗？";
            dialogBuilder.showCancel = true;
            dialogBuilder.negativeText = cancelText;
            dialogBuilder.negativeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAnalytics.getInstance().reportRemoveClick(recommendFragment.getActivity(), cancelText, lastLoginMethod);
                }
            };
            dialogBuilder.positiveText = confirmText;
            dialogBuilder.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAnalytics.getInstance().reportRemoveClick(recommendFragment.getActivity(), confirmText, lastLoginMethod);
                    final RecommendUserManager recommendUserManager = RecommendUserManager.getInstance();
                    // The stored user is deleted before, and regardless of, the range check below.
                    recommendUserManager.deleteRecommendUser(bean.userId);
                    final RecommendAdapter adapter = recommendFragment.recommendAdapter;
                    // position was captured when the dialog opened; the bounds check skips the
                    // list update if the adapter no longer has that index.
                    if (position >= 0 && position < adapter.beans.size()) {
                        // beans, beanIds and displayNames are parallel lists, so the same index is
                        // removed from each to keep them aligned.
                        adapter.beans.remove(position);
                        adapter.beanIds.remove(position);
                        adapter.displayNames.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Joins the remaining display names, each followed by a comma: for
                        // example, [a, b] gives "a,b,", and an empty list gives an empty builder.
                        StringBuilder keysBuilder = new StringBuilder();
                        for (String key : adapter.displayNames) {
                            keysBuilder.append(key);
                            keysBuilder.append(",");
                        }
                        adapter.updateStaticState(keysBuilder);
                    }
                    // With no rows left, the screen falls through to normal login.
                    if (recommendFragment.recommendAdapter.getItemCount() == 0) {
                        RecommendHelper.getInstance().jumpToNormalLogin(recommendFragment.getActivity());
                    } else {
                        // For types 300, 400 and 500, the agreement is reset with -999 and its
                        // view hidden but kept in layout, since INVISIBLE is used rather than
                        // GONE.
                        if (loginType == 300
                                || loginType == 400
                                || loginType == 500) {
                            recommendFragment.setupAgreement(-999);
                            recommendFragment.privacyAgreementView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The toast is shown in both branches, including after the jump to normal
                    // login.
                    ToastHelper.showToast(recommendFragment,recommendFragment.getActivity(),"移除成功");
                }
            };
            dialogBuilder.buttonCount = 2;
            dialogBuilder.layoutId = bgColorRes;
            dialogBuilder.showTitle = true;
            final ConfirmDialog dialog = dialogBuilder.build();
            // Not cancelable, so a back press or an outside touch does not dismiss the dialog.
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "managerDialog");
        }
    }
}
