/*
 * Lists several recommended accounts in a RecyclerView instead of the single account that the
 * parent screen shows. initView keeps only the users that RecommendHelper approves for display,
 * and falls back to normal login when none remain. It then picks the first operator one-click type
 * in the adapter as the type whose agreement text is shown. setDeleteMode toggles the adapter's
 * delete mode and hides the extra links while deleting. onResume sends the page-show report
 * itself, because the inherited onResume skips it for this class.
 */
package com.meituan.passport.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.Utils;
import com.sankuai.common.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultipleRecommendFragment extends RecommendLoginFragment {

    public TextView moreLoginTypeView;
    public RecommendAdapter recommendAdapter;
    /**
     * The -999 sentinel means that no operator one-click item is present. initView overwrites it,
     * and onResume sends the operator type only when the value is not -999.
     */
    public int selectedLoginType = -999;

    /**
     * Layout manager whose canScrollVertically returns false, so the RecyclerView does not scroll
     * its items vertically.
     */
    public static class NonScrollableLayoutManager extends LinearLayoutManager {
        public NonScrollableLayoutManager(Context context) {
            super(context);
        }

        @Override
        public final boolean canScrollVertically() {
            return false;
        }
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.passport_multiple_fragment_recommend;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        moreLoginTypeView = view.findViewById(IdRes.layout_other_login_type);
        privacyAgreementView = view.findViewById(IdRes.privacy_agreement_message);
        List<RecommendBean> filteredList = new ArrayList<>();
        for (RecommendBean bean : RecommendUserManager.getInstance().getRecommendUserList()) {
            if (RecommendHelper.getInstance().shouldShowRecommendLogin(bean, true)) {
                filteredList.add(bean);
            }
        }
        // When no user is left after filtering, the method returns before the list, the click
        // listener or the agreement is set up, so recommendAdapter stays null.
        if (Utils.isEmpty(filteredList)) {
            // 没有可用的推荐登录数据，跳转到普通登录
            RecommendHelper.getInstance().jumpToNormalLogin(getActivity());
            return;
        }
        moreLoginTypeView.setOnClickListener(new MultipleOtherAccountClickListener(this));
        RecyclerView recyclerView = view.findViewById(IdRes.passport_recommend_recyclerView);
        NonScrollableLayoutManager layoutManager = new NonScrollableLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(filteredList, new RecommendItemListener(this));
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.addItemDecoration(new RecommendItemSpacingDecoration(this));
        if (recommendAdapter != null) {
            // 选中第一个运营商一键登录类型，没有则为 -999
            int firstOperatorType = -999;
            // Scans beanIds in adapter order and stops at the first operator type. For beanIds
            // [100, 400, 300] the selection is 400; for [100, 200] it stays -999, and
            // setupAgreement then shows the general term.
            Iterator<Integer> iterator = recommendAdapter.beanIds.iterator();
            while (iterator.hasNext()) {
                int showType = iterator.next();
                if (showType == 300 || showType == 400 || showType == 500) {
                    firstOperatorType = showType;
                    break;
                }
            }
            selectedLoginType = firstOperatorType;
        }
        setupAgreement(selectedLoginType);
    }

    public final void setDeleteMode(boolean inDeleteMode) {
        // The list is rebound only when the mode actually changes, and the adapter's
        // suppressReport flag is set before the rebind. Repeated calls with the same mode only
        // reapply the visibility below.
        if (recommendAdapter != null && recommendAdapter.inDeleteMode != inDeleteMode) {
            recommendAdapter.inDeleteMode = inDeleteMode;
            recommendAdapter.suppressReport = true;
            recommendAdapter.notifyDataSetChanged();
        }
        if (inDeleteMode) {
            // 在删除模式下隐藏
            moreLoginTypeView.setVisibility(View.GONE);
            privacyAgreementView.setVisibility(View.INVISIBLE);
        } else {
            // 退出删除模式，显示"更多登录方式"
            CommonHornConfig.registerHorn();
            // On leaving delete mode the agreement returns only when the config flag allows it,
            // the same condition that setupAgreement checks. The more-login link always returns.
            if (CommonHornConfig.config.recommendShowAgreement) {
                privacyAgreementView.setVisibility(View.VISIBLE);
            }
            moreLoginTypeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        String pluginToken = PluginManager.get().operatorHook != null ? PluginManager.get().operatorHook.getOperatorType() : "";
        // The inherited onResume never sends reportPageShow for this class, so it is sent here. It
        // carries the plugin operator type, parsed with -999 as the fallback, when an operator
        // item was selected, and -999 otherwise.
        if (selectedLoginType != -999) {
            LoginAnalytics.get().reportPageShow(getActivity(), 5, NumberUtils.parseInt(pluginToken, -999));
        } else {
            LoginAnalytics.get().reportPageShow(getActivity(), 5, -999);
        }
    }
}
