/*
 * Implements the dialog provider that the native handler calls. Showing builds an
 * OperatorLoginDialogFragment from the parameter map, and hiding finds that fragment again by the
 * same tag. The phone query returns the security phone only when one-key login is supported.
 * Exceptions in show and hide are swallowed after a plugin preload.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.onekeylogin.dialog.DefaultValueHolder;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;
import com.meituan.passport.utils.PassportLog;

import java.util.Map;

/**
 * ClassName: OperatorLoginDialogProviderImpl.java
 * Description: 显示/隐藏登录弹窗的类
 */
public class OperatorLoginDialogProviderImpl implements OperatorLoginDialogProvider {
    @Override
    public void showOperatorLoginDialog(FragmentActivity activity, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        try {
            OperatorLoginDialogFragment fragment = new OperatorLoginDialogFragment();
            // A null or empty map still shows the fragment, just without arguments.
            boolean check = params == null || params.isEmpty() || params.size() == 0;
            if (!check) {
                Bundle bundle = new Bundle();
                String cid = params.get("cate_page");
                String type = params.get("type");
                String phoneNumber = params.get("phone_no");
                String operator = params.get("operatorType");
                // A non-empty phone_no becomes the holder's default value and is saved as the
                // masked mobile; it is not put in the bundle.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    DefaultValueHolder.INSTANCE.value = phoneNumber;
                    OperatorLoginUtil.getInstance(activity).saveMaskedMobile(phoneNumber);
                }
                bundle.putString("cate_page", cid);
                bundle.putString("type", type);
                bundle.putString("operatorType", operator);
                fragment.setArguments(bundle);
                PassportLog.logMessage("OperatorLoginDialogProviderImpl.showOperatorLoginDialog", "cid = " + cid, "type = " + type);
            }
            // Shown under the tag "OperatorLoginDialogFragment", which hideOperatorLoginDialog
            // uses to find it.
            fragment.show(activity.getSupportFragmentManager(), "OperatorLoginDialogFragment");
        } catch (Exception e) {
            PluginPreloader.preloadPlugins();
        }
    }

    @Override
    public void hideOperatorLoginDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        try{
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment");
            if (fragment instanceof OperatorLoginDialogFragment){
                OperatorLoginDialogFragment dialogFragment = (OperatorLoginDialogFragment)fragment;
                // The dialog is hidden, not dismissed, so the fragment stays attached; nothing
                // happens unless the fragment is visible and has a dialog.
                if(dialogFragment.isVisible() && dialogFragment.getDialog() != null){
                    dialogFragment.getDialog().hide();
                }
            }
        }catch (Exception e){
            PluginPreloader.preloadPlugins();
        }
    }

    @Override
    public String getChinaMobileSecurityPhone() {
        // Returns "" instead of the queried number when one-key login is not supported.
        if(OperatorLoginCenter.INSTANCE.isOperatorLoginSupported()){
            return OperatorLoginCenter.INSTANCE.queryPhoneNumber();
        }
        return "";
    }
}
