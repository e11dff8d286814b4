/*
 * Dispatches a click to one of fifteen actions chosen by index, casting target to the type that
 * case expects. Indexes 0 to 13 have their own cases; any other index treats target as a
 * zero-argument Kotlin function and invokes it. The cases range from resuming face verification
 * after an upload-failure prompt, to analytics events, to portal navigation built from screen
 * state, to sharing a note. UploadFailureRunnable builds index 0 with itself as the target, so
 * that case reaches the fragment through the runnable.
 */
package com.meituan.android.yoda.fragment.face;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.meituan.android.yoda.ContentCallbackHandler;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.utils.LoginAnalytics;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.feature.privacy.PermissionGuardHelper;
import com.fenrevik.aiyum.feature.share.ShareManager;
import com.fenrevik.aiyum.feature.share.ShareParams;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView;
import com.fenrevik.aiyum.page.addrestaurant.SubmitSuccessView;
import com.fenrevik.aiyum.page.album.component.AlbumHeaderView;
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity;
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity;
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity;
import com.fenrevik.aiyum.page.changeavatarimage.SavePhotoPermissionCallback;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.home.filter.FilterType;
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.map.FoodFilterPopup;
import com.fenrevik.aiyum.page.me.map.FoodMapUnlockPopupView;
import com.fenrevik.aiyum.page.note.NoteDetailActivity;

public final class SwitchClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int index;
    public final Object target;

    public SwitchClickListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                ((UploadFailureRunnable) this.target).fragment.dialogBuilder.dismiss();
                FaceVerifyFragment fragment = ((UploadFailureRunnable) this.target).fragment;
                fragment.dialogShowing = false;
                fragment.resumeVerify();
                break;
            case 1:
                AccountLoginFragment fragment1 = (AccountLoginFragment) this.target;
                // Only records an analytics click against the login fragment; nothing else happens
                // on this tap.
                LoginAnalytics.getInstance().trackClick(fragment1, "c_edycunb");
                break;
            case 2:
                ((SlideOverlayView) this.target).onBackdropClick();
                break;
            case 3:
                kotlin.jvm.functions.Function0<kotlin.Unit> onBackButtonTapped = ((SubmitSuccessView) this.target).onBackButtonTapped;
                // Optional callback; a null value makes the tap a no-op. Cases 4 and 9 below
                // follow the same rule.
                if (onBackButtonTapped != null) {
                    onBackButtonTapped.invoke();
                }
                break;
            case 4:
                kotlin.jvm.functions.Function0<kotlin.Unit> onActionButtonClickedListener =
                        ((AlbumHeaderView) this.target).onActionButtonClickedListener;
                if (onActionButtonClickedListener != null) {
                    onActionButtonClickedListener.invoke();
                }
                break;
            case 5:
                ((AlbumListActivity) this.target).onBackClicked();
                break;
            case 6:
                CategoryRankingActivity activity = (CategoryRankingActivity) this.target;
                // The log line and the map-button event are written before rankId is checked, so
                // the event is counted even when no navigation follows.
                LogHelper.log("CategoryRankingActivity", "点击地图按钮");
                StatisticsReporter.reportEvent(activity, "b_yum_bl61gtom_mc");
                String currentRankId = activity.rankId;
                // rankId becomes the activity's rankId when that is non-empty, and an empty string
                // otherwise. For example, an empty value leads to the log-only branch, while "42"
                // yields a CATEGORY_MAP link with RANK_ID set to 42 that YumPortal opens.
                String rankId = null;
                if (currentRankId.length() > 0) {
                    rankId = currentRankId;
                }
                if (rankId == null) {
                    rankId = "";
                }
                if (rankId.length() == 0) {
                    LogHelper.log("CategoryRankingActivity",
                            "rankId 为空，无法跳转到地图页面");
                } else {
                    PortalLink portalLink = new PortalLink(PortalLink.Route.CATEGORY_MAP);
                    portalLink.addParam(PortalLink.QueryKey.RANK_ID, rankId);
                    YumPortal.dispatch(activity, portalLink.toUri());
                }
                break;
            case 7:
                PortraitImageActivity portraitImageActivity =
                        (PortraitImageActivity) this.target;
                // Runs a storage permission check and hands its outcome to a
                // SavePhotoPermissionCallback bound to this activity.
                PermissionGuardHelper.checkPermission(
                        portraitImageActivity,
                        "Storage",
                        new SavePhotoPermissionCallback(portraitImageActivity)
                );
                break;
            case 8:
                ((FilterViewHolder) this.target).onFilterTabClicked(FilterType.OTHER, null);
                break;
            case 9:
                kotlin.jvm.functions.Function0<kotlin.Unit> onPrimaryButtonTapped =
                        ((ImageLoadHolder) this.target).onPrimaryButtonTapped;
                if (onPrimaryButtonTapped != null) {
                    onPrimaryButtonTapped.invoke();
                }
                break;
            case 10:
                MeFragment fragment2 = (MeFragment) this.target;
                StatisticsReporter.reportEvent(fragment2, "b_yum_wt6521j8_mc");
                LogHelper.log("MeFragment", "二维码按钮被点击");
                // The QR page receives the code URL, name, open id and avatar URL from the
                // fragment's userInfo, plus from_activity=me. userInfo must already be loaded,
                // because its fields are read without a null check.
                Uri uri = new Uri.Builder().scheme("iyum").authority("qrcode")
                        .appendQueryParameter("qr_code_url",
                                fragment2.userInfo.qrCodeUrl)
                        .appendQueryParameter("name", fragment2.userInfo.name)
                        .appendQueryParameter("yum_user_open_id",
                                fragment2.userInfo.yumUserOpenId)
                        .appendQueryParameter("avatar_url",
                                fragment2.userInfo.avatarUrl)
                        .appendQueryParameter("from_activity", "me").build();
                YumPortal.dispatch(fragment2.getContext(), uri);
                LogHelper.log("MeFragment", "启动二维码页面完成");
                break;
            case 11:
                FoodMapUnlockPopupView unlockPopupView = (FoodMapUnlockPopupView) this.target;
                // The click event is submitted with an empty parameter map before onDismiss runs.
                // The popup is hidden after the callback, whether or not one is set.
                StatisticsReporter.submitEvent("FoodMapUnlockPopupView", "c_yum_i4scqswf",
                        "b_yum_yxedy1vh_mc", kotlin.collections.MapsKt.emptyMap(), true);
                kotlin.jvm.functions.Function0<kotlin.Unit> onPrimaryCallback = unlockPopupView.onDismiss;
                if (onPrimaryCallback != null) {
                    onPrimaryCallback.invoke();
                }
                unlockPopupView.hide();
                break;
            case 12:
                ((FoodFilterPopup) this.target).hide();
                break;
            case 13:
                NoteDetailActivity noteDetailActivity =
                        (NoteDetailActivity) this.target;
                if (noteDetailActivity.noteInfo == null) {
                    Toast.makeText(noteDetailActivity, "笔记信息不完整",
                                   Toast.LENGTH_SHORT).show();
                }
                NoteInfoDTO noteInfoDTO = noteDetailActivity.noteInfo;
                // userId comes from noteInfo.userInfo.yumUserId and stays null if either link is
                // missing. A null or empty id shows the error toast and skips sharing.
                String userId = null;
                if (noteInfoDTO != null) {
                    AuthorInfoDTO authorInfoDTO = noteInfoDTO.userInfo;
                    if (authorInfoDTO != null) {
                        userId = authorInfoDTO.yumUserId;
                    }
                }
                if (userId == null || userId.length() == 0) {
                    Toast.makeText(noteDetailActivity, "数据错误", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The share uses the author's id as its title and attaches the whole note;
                    // results come back through a ContentCallbackHandler bound to this activity.
                    ShareParams sharedParams = new ShareParams();
                    sharedParams.type = 3;
                    sharedParams.title = userId;
                    sharedParams.note = noteDetailActivity.noteInfo;
                    ShareManager.getInstance().shareContentWithListener(noteDetailActivity, sharedParams,
                                                                        new ContentCallbackHandler(noteDetailActivity));
                }
                break;
            default:
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) this.target;
                callback.invoke();
                break;
        }
    }
}
