/*
 * Dispatches a click to one of thirteen actions chosen by the int index, casting the shared target
 * to the type that case expects. Indexes 0 to 12 have their own cases, and any other index does
 * nothing. Several cases only forward to an optional Kotlin callback on the target and do nothing
 * when it is null. Others navigate through YumPortal, close a dialog, or run a short ordered
 * sequence of steps on the target.
 */
package com.meituan.android.yoda.fragment.face;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.album.RestaurantSearchDialog;
import com.fenrevik.aiyum.page.album.component.AlbumSheetView;
import com.fenrevik.aiyum.page.album.create.component.CoverUploadView;
import com.fenrevik.aiyum.page.comment.CommentView;
import com.fenrevik.aiyum.page.edituserinfo.EditInfoType;
import com.fenrevik.aiyum.page.edituserinfo.EditInfoView;
import com.fenrevik.aiyum.page.edituserinfo.EditPersonalInfoActivity;
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity;
import com.fenrevik.aiyum.page.map.component.MapPoiCardView;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.poi.PoiCardComponent;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.MateSearchDialog;

public final class MultiClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int index;
    public final Object target;

    public MultiClickListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                FaceVerifyFragment.FaceVerifyCallback faceVerifyCallback =
                        (FaceVerifyFragment.FaceVerifyCallback) this.target;
                // The callback only wraps its fragment. The dialog state is reset and backPressed
                // is set to true before the activity's back handling runs, and that back call is
                // skipped when getActivity() is null.
                FaceVerifyFragment faceVerifyFragment = faceVerifyCallback.fragment;
                faceVerifyFragment.dialogBuilder.dismiss();
                faceVerifyFragment.dialogShowing = false;
                faceVerifyFragment.backPressed = true;
                if (faceVerifyFragment.getActivity() != null) {
                    faceVerifyFragment.getActivity().onBackPressed();
                }
                break;
            case 1:
                RestaurantSearchDialog restaurantSearchDialog =
                        (RestaurantSearchDialog) this.target;
                restaurantSearchDialog.clearSearchFocus();
                break;
            case 2:
                kotlin.jvm.functions.Function0<kotlin.Unit> onCancelListener = ((AlbumSheetView) this.target).onCancelListener;
                if (onCancelListener != null) {
                    onCancelListener.invoke();
                }
                break;
            case 3:
                kotlin.jvm.functions.Function0<Object> onUploadButtonTapped =
                        ((CoverUploadView) this.target).getOnUpload();
                if (onUploadButtonTapped != null) {
                    onUploadButtonTapped.invoke();
                }
                break;
            case 4:
                ((CommentView) this.target).openProfile();
                break;
            case 5:
                EditInfoView editInfoView =
                        (EditInfoView) this.target;
                EditInfoView.OnEditCompleteListener editCompleteListener = editInfoView.editCompleteListener;
                if (editCompleteListener != null) {
                    // The completion listener is cast to
                    // EditPersonalInfoActivity.EditCompleteHandler without a check. It receives
                    // the input field's current text in hometown mode and in every other mode
                    // alike.
                    if (editInfoView.mode == EditInfoType.HOMETOWN) {
                        String hometown = editInfoView.inputField.getText().toString();
                        ((EditPersonalInfoActivity.EditCompleteHandler) editCompleteListener).onEditComplete(hometown);
                    } else {
                        String text = editInfoView.inputField.getText().toString();
                        ((EditPersonalInfoActivity.EditCompleteHandler) editCompleteListener).onEditComplete(text);
                    }
                }

                // The simple listener is notified after the text listener. The view is dismissed
                // last, whether or not either listener is set.
                EditInfoView.OnSimpleCompleteListener editCompleteSimpleListener = editInfoView.editCompleteSimpleListener;
                if (editCompleteSimpleListener != null) {
                    editInfoView.inputField.getText().toString();
                    editCompleteSimpleListener.onComplete();
                }

                editInfoView.dismiss();
                break;
            case 6:
                LocationSelectionActivity locationSelectionActivity =
                        (LocationSelectionActivity) this.target;
                locationSelectionActivity.relocate();
                break;
            case 7:
                kotlin.jvm.functions.Function0<kotlin.Unit> onNavigationClickListener =
                        ((MapPoiCardView) this.target).getOnNavigationClickListener();
                if (onNavigationClickListener != null) {
                    onNavigationClickListener.invoke();
                }
                break;
            case 8:
                MeFragment meFragment = (MeFragment) this.target;
                // Guest mode only shows a short toast. Otherwise the code builds a URI with scheme
                // iyum, authority FansFollowers and query currentTabIndex=1, and hands it to
                // YumPortal with the fragment's context.
                if (meFragment.isGuestMode()) {
                    Toast.makeText(meFragment.getContext(), "暂不支持查看TA的跟屁鸭哦",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = new Uri.Builder().scheme("iyum").authority("FansFollowers")
                            .appendQueryParameter("currentTabIndex", "1")
                            .build();
                    YumPortal.dispatch(meFragment.getContext(), uri);
                }
                break;
            case 9:
                PoiCardComponent.handleClick((PoiCardComponent) this.target);
                break;
            case 10:
                PoiNavigationActivity poiNavigationActivity =
                        (PoiNavigationActivity) this.target;
                // While search is being edited, back only leaves search mode. Otherwise the search
                // panel is dismissed before the activity finishes.
                if (poiNavigationActivity.isEditingSearch) {
                    poiNavigationActivity.setSearchMode(false);
                } else {
                    poiNavigationActivity.searchPanel.dismiss();
                    poiNavigationActivity.finish();
                }

                break;
            case 11:
                // Here the target is itself a zero-argument Kotlin function and is invoked
                // directly, so it must not be null.
                kotlin.jvm.functions.Function0 onEditButtonClicked =
                        (kotlin.jvm.functions.Function0) this.target;
                onEditButtonClicked.invoke();
                break;
            case 12:
                MateSearchDialog mateSearchDialog =
                        (MateSearchDialog) this.target;
                // The picked count is logged before the callback runs. The dialog is dismissed
                // after onFinish, and is still dismissed when no onFinish is set.
                LogHelper.log("MateSearchDialog", new StringBuilder("user confirmed mates, count=")
                        .append(mateSearchDialog.getPickedMates().size()).toString());
                kotlin.jvm.functions.Function1 onFinish = mateSearchDialog.getOnFinish();
                if (onFinish != null) {
                    onFinish.invoke(mateSearchDialog.getPickedMates());
                }

                mateSearchDialog.dismiss();
                break;
            default:
                // Nothing to do for the search page.
                break;
        }
    }
}
