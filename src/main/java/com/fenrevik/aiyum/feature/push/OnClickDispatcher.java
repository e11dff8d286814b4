/*
 * Serves as one click listener for several unrelated screens. The int kind chosen at construction
 * selects the action, and target is cast to the type that action expects when the click arrives.
 * Kinds 0 to 7 each have their own branch, and every other value falls to the account-deletion
 * confirmation. A target that does not match its kind fails with a ClassCastException on the first
 * click, not when the listener is built.
 */
package com.fenrevik.aiyum.feature.push;

import android.view.View;

import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.album.component.AlbumItemView;
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity;
import com.fenrevik.aiyum.page.home.HomeAdapterListener;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog;
import com.fenrevik.aiyum.page.me.CertificateDialog;
import com.fenrevik.aiyum.page.mapv3.component.ProfileHeaderView;
import com.fenrevik.aiyum.page.note.NoteDetailFragment;
import com.fenrevik.aiyum.page.setting.AccountSecurityActivity;
import com.fenrevik.aiyum.page.setting.LogoutDialogListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnClickDispatcher implements View.OnClickListener {

	public final int kind;
	public final Object target;

	public OnClickDispatcher(Object t, int k) {
		kind = k;
		target = t;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
				PushAlertDialog dialog = (PushAlertDialog) target;
				// The stat parameters come from the dialog itself, built with argument 1, and are
				// reported before dismiss.
				StatisticsReporter.reportPageEvent(dialog, "b_yum_b7v0uuf5_mc", dialog.buildStatParams(1), false);
				dialog.dismiss();
				break;
			case 1:
				Function0<Unit> onEditModeClickListener = ((AlbumItemView) target).onEditModeClickListener;
				// The listener field may be unset; a null listener makes the click a no-op.
				if (onEditModeClickListener != null) {
					onEditModeClickListener.invoke();
				}
				break;
			case 2:
				((AlbumListActivity) target).finish();
				break;
			case 3:
				// The holder's callback is narrowed to HomeAdapterListener and told that spoon
				// level 3 was clicked; a null callback skips this.
				HomeFeedAdapter.HomeCallback callback = ((HomeFeedAdapter.HeaderViewHolder) target).callback;
				if (callback != null) {
					((HomeAdapterListener) callback).onSpoonLevelClick(3);
				}
				break;
			case 4:
				((KnowYouDialog) target).showPreferencePanel();
				break;
			case 5:
				Function0<Unit> profilePageClickListener = ((ProfileHeaderView) target).getProfilePageClickListener();
				if (profilePageClickListener != null) {
					profilePageClickListener.invoke();
				}
				break;
			case 6:
				((CertificateDialog) target).shareToWechat();
				break;
			case 7:
				NoteDetailFragment.Companion companion = NoteDetailFragment.Companion;
				((NoteDetailFragment) target).showCommentInput(NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE, null, null);
				break;
			default:
				// Reached for any kind outside 0 to 7. The click is reported first, then a confirm
				// dialog is shown and its button handling is left to LogoutDialogListener.
				AccountSecurityActivity activity = (AccountSecurityActivity) target;
				StatisticsReporter.reportEvent(activity, "b_yum_g4fmns4i_mc");
				// Ask for confirmation before deleting the account
				YumConfirmDialog.showConfirm(activity,
					"\u8d26\u53f7\u5185\u5bb9\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u662f\u5426\u6ce8\u9500\u8d26\u53f7\uff1f",
					"\u53d6\u6d88", "\u6ce8\u9500", -7829368, -65536, new LogoutDialogListener(activity));
				break;
		}
	}
}
