/*
 * Click listener whose behavior is chosen by action, casting receiver and argument to the types of
 * the chosen case. Action 0 is the back button on the SMS code page: while dynamicDialogPending is
 * set it offers to keep waiting for the code, and otherwise it navigates up in the activity's
 * fragment container. Action 1 scrolls a filter popup's list to the section of a key. Action 2
 * starts one-key login from a panel. Action 3 hands a dish to a callback. Any other value passes a
 * PublishTaskDraft to a Function1.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.StringRes2;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.Navigator;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.data.PoiDishDTO;
import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.operation.OneKeyLoginController;
import com.fenrevik.aiyum.page.map.component.WantToGoPanel;

import kotlin.jvm.functions.Function1;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object receiver;
    public final Object argument;

    public MultiActionClickListener(Object receiver, Object argument, int action) {
        this.action = action;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                BindPhoneActivity.NavigationListener listener = (BindPhoneActivity.NavigationListener) receiver;
                BindPhoneType type = (BindPhoneType) argument;
                BindPhoneActivity.reportBackClick(listener.activity, "短信绑定输入验证码");
                BindPhoneActivity activity = listener.activity;
                if (activity.dynamicDialogPending) {
                    activity.showQuitDialog(Utils.getString(StringRes2.passport_bind_phone_retain_dialog_content_v2), Utils.getString(StringRes2.passport_bind_continue_wait_dynamic_code), type);
                } else {
                    // Navigates up within the fragment container, where action 0 of the other
                    // listeners calls onBackPressed on the activity.
                    Navigator.from(activity.fragmentContainer).navigateUp();
                }
                break;
            }
            case 1: {
                FilterPopup popup = (FilterPopup) receiver;
                String key = (String) argument;
                // Vibrates on every tap, even when the key is empty or nothing scrolls.
                VibrationHelper.vibrate(2);
                if (key != null && !key.isEmpty() && popup.itemList != null) {
                    FilterPopup.ItemAdapter sectionIndex = popup.itemAdapter;
                    if (sectionIndex != null) {
                        // indexMap is read right after rebuildItems. A key missing from the map
                        // gives -1, so no scroll happens.
                        sectionIndex.rebuildItems();
                        Integer position = sectionIndex.indexMap.get(key);
                        int index = position == null ? -1 : position;
                        if (index >= 0) {
                            RecyclerView.LayoutManager layoutManager = popup.itemList.getLayoutManager();
                            // A LinearLayoutManager scrolls with offset 0, placing the item at the
                            // list's start edge. Other layout managers only scroll until the item
                            // is visible.
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                            } else {
                                popup.itemList.scrollToPosition(index);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                Context context = (Context) receiver;
                WantToGoPanel panel = (WantToGoPanel) argument;
                // A receiver that is not an Activity, e.g. an application context, does nothing.
                // So does a panel whose getOperationHelper returns null.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    OneKeyLoginController controller = panel.getOperationHelper();
                    if (controller != null) {
                        controller.startLogin(activity);
                    }
                }
                break;
            }
            case 3: {
                Function1 callback = (Function1) receiver;
                PoiDishDTO dish = (PoiDishDTO) argument;
                // A null callback is skipped; a null dish is passed on as is.
                if (callback != null) {
                    callback.invoke(dish);
                }
                break;
            }
            default:
                ((Function1) receiver).invoke((PublishTaskDraft) argument);
                break;
        }
    }

}
