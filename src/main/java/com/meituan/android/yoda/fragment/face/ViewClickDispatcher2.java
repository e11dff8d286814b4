/*
 * Second shared click router. A target object and an integer kind are fixed at construction, and
 * onClick casts the target to the class for that kind and runs one action, such as posting face
 * work to a handler, chaining a button's listeners, opening a dialog or reporting a click. Kinds 0
 * to 8 each expect a specific class and every other kind expects a RecommendFollowActivity, so a
 * mismatched pair throws ClassCastException only when clicked.
 */
package com.meituan.android.yoda.fragment.face;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.view.PassportButton;
import com.sankuai.eh.component.web.modal.ModalController;
import com.fenrevik.aiyum.feature.dialog.DialogActionLambda;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity;
import com.fenrevik.aiyum.page.album.map.AlbumFilterViewHolder;
import com.fenrevik.aiyum.page.home.WelcomeFeedbackView;
import com.fenrevik.aiyum.page.map.component.HistoryPanel;
import com.fenrevik.aiyum.page.publish.DishItemView;
import com.fenrevik.aiyum.page.publish.DishSelectModel;
import com.fenrevik.aiyum.page.publish.MateSearchDialog;
import com.fenrevik.aiyum.page.publish.NoteEditFragment;
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity;

import kotlin.jvm.functions.Function1;

// Shared click listener; kind selects which target type the click is forwarded to.
public final class ViewClickDispatcher2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                FaceVerifyFragment fragment = (FaceVerifyFragment) this.target;
                // The work is posted to the fragment's handler rather than run inline, so it runs
                // after this click returns, on the handler's thread.
                fragment.handler.post(new ActionRunnable(fragment, 0));
                return;
            }
            case 1: {
                PassportButton button = (PassportButton) this.target;
                // Listeners run in the order before, main, after; when no main listener is set,
                // neither the before nor the after listener runs.
                if (button.clickListener != null) {
                    View.OnClickListener preClickListener = button.beforeClickListener;
                    if (preClickListener != null) {
                        preClickListener.onClick(view);
                    }
                    button.clickListener.onClick(view);
                    View.OnClickListener postClickListener = button.afterClickListener;
                    if (postClickListener != null) {
                        postClickListener.onClick(view);
                    }
                }
                return;
            }
            case 2:
                ((ModalController) this.target).dismiss();
                return;
            case 3: {
                AlbumCreateActivity activity = (AlbumCreateActivity) this.target;
                activity.hideKeyboard();
                return;
            }
            case 4: {
                AlbumFilterViewHolder holder = (AlbumFilterViewHolder) this.target;
                Function1 onItemClick = holder.onItemClick;
                if (onItemClick != null) {
                    // The holder's item is read at click time, so a rebound holder passes its
                    // current item.
                    onItemClick.invoke(holder.item);
                }
                return;
            }
            case 5: {
                WelcomeFeedbackView feedbackView = (WelcomeFeedbackView) this.target;
                Context context = feedbackView.getContext();
                Activity activity;
                // The view's context may be a wrapper rather than an Activity; then nothing opens
                // and the view stays shown.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }
                if (activity != null) {
                    // The view is dismissed only after the portal call returns.
                    YumPortal.open(activity, new Uri.Builder().scheme("iyum").authority("message").build());
                    feedbackView.dismiss();
                }
                return;
            }
            case 6: {
                HistoryPanel panel = (HistoryPanel) this.target;
                panel.setActionMode(true);
                return;
            }
            case 7: {
                DishItemView itemView = (DishItemView) this.target;
                // The view's own click toggles its dish; it needs both a dish and a callback,
                // missing either makes the click a no-op.
                itemView.performClick();
                return;
            }
            case 8: {
                NoteEditFragment fragment = (NoteEditFragment) this.target;
                LogHelper.info("NoteEditFragment", "user opened mate selector");
                // The click is reported before the activity check, so it is counted even when the
                // fragment is detached and no dialog appears.
                StatisticsReporter.reportClick(fragment.getStatisticsPage(), "b_yum_jm26f5lw_mc", null);
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    MateSearchDialog dialog = new MateSearchDialog(activity);
                    // toList gives the dialog a separate list of the current picks rather than the
                    // selector's own collection.
                    dialog.setPickedMates(kotlin.collections.CollectionsKt.toList(fragment.getMateSelector().getPickedMates()));
                    dialog.setOnFinish((kotlin.jvm.functions.Function1) new DialogActionLambda(fragment, 6));
                    dialog.show2();
                }
                return;
            }
            default: {
                RecommendFollowActivity activity = (RecommendFollowActivity) this.target;
                // The click is reported before goToNextPage runs.
                StatisticsReporter.reportClick(activity, "b_yum_afu14vra_mc", null);
                activity.goToNextPage();
                return;
            }
        }
    }

    public ViewClickDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
