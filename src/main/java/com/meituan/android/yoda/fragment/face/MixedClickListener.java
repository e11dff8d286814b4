/*
 * Handles a click by running one of three unrelated actions picked by the mode given at
 * construction, casting target and payload to the types that mode expects. Mode 0 records a
 * face-verify launch status, closes the status dialog and resumes detection. Mode 1 reports a
 * profile level event and opens the taste test. Any other mode reports an add-restaurant click and
 * dispatches the add-restaurant portal link.
 */
package com.meituan.android.yoda.fragment.face;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meituan.android.yoda.retrofit.Error;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.home.PersonalLevelingDTO;
import com.fenrevik.aiyum.feature.taste.TasteTestNavigator;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.ProfileViewHolder;
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment;

import java.util.HashMap;

public final class MixedClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object payload;

    public MixedClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                FaceVerifyFragment.FaceVerifyCallback holder = (FaceVerifyFragment.FaceVerifyCallback) target;
                Error error = (Error) payload;
                if (holder.outer.host != null) {
                    // consumeError picks the status code: 704 when the host consumed the error and
                    // 703 otherwise. The status is reported in both cases. Without a host, nothing
                    // is recorded, but the dialog still closes and detection still resumes.
                    if (holder.outer.host.consumeError(error)) {
                        holder.outer.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
                    } else {
                        holder.outer.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                    }
                    holder.outer.host.reportLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                }
                // The dialog is dismissed and the flag cleared before resumeDetection, so
                // detection restarts with no dialog showing.
                holder.outer.statusDialog.dismiss();
                holder.outer.dialogDismissing = false;
                FaceVerifyFragment.resumeDetection(holder.outer);
                break;
            }
            case 1: {
                ProfileViewHolder holder = (ProfileViewHolder) target;
                UserInfoDTO userInfo = (UserInfoDTO) payload;
                // A holder with clicks disabled ignores the click entirely: no event and no
                // navigation.
                if (holder.clickDisabled) {
                    break;
                }
                // The activity comes from the holder's context first, then from the item view's
                // context. If neither is an Activity, the event can still be reported, but
                // navigation is skipped.
                Activity activity = null;
                if (holder.context instanceof Activity) {
                    activity = (Activity) holder.context;
                } else if (holder.itemView.getContext() instanceof Activity) {
                    activity = (Activity) holder.itemView.getContext();
                }
                // The event is sent only when the holder's host is a MeFragment and the user has a
                // current tier. The tier is cast to int and sent as text; for example, a tier of 3
                // becomes "3".
                if (holder.host instanceof MeFragment) {
                    PersonalLevelingDTO personalLevel = userInfo.personalLevel;
                    if (personalLevel != null && personalLevel.currentTier != null) {
                        String severityLeve = String.valueOf((int)personalLevel.currentTier);
                        HashMap<String, Object> value = new HashMap<>();
                        value.put("severity_level", severityLeve);
                        StatisticsReporter.reportPageEvent((MeFragment) holder.host, "b_yum_nibk2yi9_mc", value, false);
                    }
                }

                if (activity != null) {
                    TasteTestNavigator.INSTANCE.launch(activity, new ActionRunnable(activity, 6));
                }
                break;
            }
            default: {
                NotePublishSearchPoiFragment fragment = (NotePublishSearchPoiFragment) target;
                // Dispatch uses the context captured at construction, not the clicked view's
                // context.
                Context context = (Context) payload;
                LogHelper.log("NotePublishSearchPoiFragment", "底部没有更多点击添加餐厅");
                StatisticsReporter.reportEvent(fragment.getStatisticsPage(), "b_yum_9shj7ktn_mc");
                PortalLink link = PortalLinks.addRestaurant("7");
                YumPortal.dispatch(context, link.toUri());
                break;
            }
        }
    }
}
