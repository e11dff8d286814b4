/*
 * Runs one deferred UI step on a single stored target, chosen by the integer action fixed at
 * construction. The caller must pair each action with the right target type: 0 a UserCenter, 1 a
 * ModalController, 2 an EntryActivity, 3 an AlbumActivity, and any other value a RecyclerView. The
 * cast happens only inside run(), so a wrong pairing fails with ClassCastException when the
 * runnable executes, not when it is built. Each branch checks its own preconditions and otherwise
 * returns without effect.
 */
package com.meituan.passport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.eh.component.web.modal.ModalController;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.share.ShareManager;
import com.fenrevik.aiyum.feature.share.ShareParams;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.album.AlbumActivity;
import com.fenrevik.aiyum.page.album.DeferredTask;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment;

import java.util.Objects;

/**
 * Runnable shared by several callers; {@code action} selects which target is run.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                UserCenter.runPendingUpdate((UserCenter) this.target);
                return;
            case 1:
                ModalController modalController = (ModalController) this.target;
                // Dismissal is skipped when the modal is no longer visible, so running this after
                // the modal has already closed does nothing.
                if (modalController.visible) {
                    modalController.dismiss();
                    return;
                }
                return;
            case 2:
                EntryActivity entryActivity = (EntryActivity) this.target;
                boolean firstLaunch = EntryActivity.firstLaunch;
                entryActivity.runStartupFlow();
                return;
            case 3:
                AlbumActivity albumActivity = (AlbumActivity) this.target;
                Objects.requireNonNull(albumActivity);
                LogHelper.log(null, "handleShareAction");
                AlbumPageViewModel albumPageViewModel = albumActivity.viewModel;
                // Sharing needs the page's view model; if it has not been set yet, the share
                // request is logged but dropped.
                if (albumPageViewModel != null) {
                    albumActivity.shareAlbum(albumPageViewModel);
                    return;
                }
                return;
            default:
                RecyclerView recyclerView = (RecyclerView) this.target;
                TasteTagFragment.Companion companion = TasteTagFragment.Companion;
                // A zero width means the list has not been laid out, so there is no width to
                // measure against and nothing is scheduled; an empty or missing adapter also stops
                // here.
                if (recyclerView.getWidth() > 0) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if ((adapter == null ? 0 : adapter.getItemCount()) > 0) {
                        // Measure at the current exact width with unspecified height before posting the follow-up
                        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                        // The follow-up task is posted rather than run inline, so it runs on a
                        // later pass of the view's message queue, after this measure call has
                        // finished.
                        recyclerView.post(new DeferredTask(recyclerView, 6));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The target comes first and the action second, the reverse of the field declaration order.
     */
    public DispatchRunnable(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }
}
