/*
 * Routes view clicks to one of eight handlers chosen by type: values 0 to 6 each have a case, and
 * any other value falls to the default branch. Each branch casts target and payload to the classes
 * it needs, so whoever builds the listener must pair a type with matching objects or the click
 * throws ClassCastException. The listener keeps no state beyond its three final fields. Every
 * branch reads the target's fields at click time, so it acts on current values rather than those
 * seen at construction.
 */
package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.yoda.fragment.face.FaceVerifyFragment.FaceVerifyCallback;
import com.meituan.android.yoda.fragment.face.FaceVerifyFragment;
import com.meituan.android.yoda.interfaces.Releasable;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.OAuthIconBuilder;
import com.meituan.passport.utils.OAuthIconBuilder.OAuthItemListener;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.UserPreferenceDTO;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.page.albumlist.AlbumCardView;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.mapv3.component.SpoonTabBar;
import com.fenrevik.aiyum.page.me.ProfileViewHolder;
import com.fenrevik.aiyum.page.note.MediaGridAdapter;
import com.fenrevik.aiyum.page.tastetag.YumTasteTagActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * OnClickListener that binds a target object and a payload; {@code type} selects the click action.
 */
@SuppressWarnings("unused")
public final class TaggedClickListener implements View.OnClickListener {

    /**
     * Target is the object whose state a branch reads or changes, and payload is the extra
     * argument. Types 0, 4 and 6 check their payload for null before using it.
     */
    public final Object target;
    public final Object payload;
    public final int type;

    public TaggedClickListener(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ErrorInfoFragment tarObj = (ErrorInfoFragment) this.target;
                Releasable pay = (Releasable) this.payload;
                {
                    // ErrorInfoFragment passes a null payload, so release is skipped there. With
                    // no host attached, the click does nothing further.
                    if (pay != null) {
                        pay.release();
                    }
                    FragmentHost host = tarObj.fragmentHost;
                    if (host != null) {
                        host.switchVerifyType(tarObj.requestCode, ErrorInfoFragment.resultCode);
                    }
                }
                return;
            case 1:
                FaceVerifyCallback callBackObj = (FaceVerifyCallback) this.target;
                com.meituan.android.yoda.retrofit.Error error = (com.meituan.android.yoda.retrofit.Error) this.payload;
                {
                    // Status is recorded under the same key and page with code 704 when the host
                    // consumes the error and 703 otherwise, then reported. Whether or not a host
                    // exists, the error layer is hidden, the paused flag is cleared and listening
                    // restarts.
                    FaceVerifyHost scopeVar = callBackObj.fragment.host;
                    if (scopeVar != null) {
                        if (scopeVar.consumeError(error)) {
                            scopeVar.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
                        } else {
                            scopeVar.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                        }

                        scopeVar.reportLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                    }
                    callBackObj.fragment.errorLayer.hide();
                    callBackObj.fragment.listenerPaused = false;
                    FaceVerifyFragment.startListening(callBackObj.fragment);
                }
                return;
            case 2:
                OAuthIconBuilder oAuthIconBuilder = (OAuthIconBuilder) this.target;
                OAuthItem oAuthItem = (OAuthItem) this.payload;
                {
                    // Forwards the item only when a listener is registered; otherwise the click is
                    // ignored.
                    OAuthItemListener l = oAuthIconBuilder.listener;
                    if (l != null) {
                        l.onItemSelected(oAuthItem);
                    }
                }
                return;
            case 3:
                AlbumCardView receiver = (AlbumCardView) this.target;
                Function1 callback = (Function1) this.payload;
                {
                    // The album is read at click time, and while it is null the callback is not
                    // invoked.
                    AlbumCardDTO safeAlbum = receiver.getAlbum();
                    if (safeAlbum != null) {
                        callback.invoke(safeAlbum);
                    }
                }
                return;
            case 4:
                FeedReviewCardView view = (FeedReviewCardView) this.target;
                FeedReviewCardView.FeedActionHandler actionHandler = (FeedReviewCardView.FeedActionHandler) this.payload;
                {
                    if (actionHandler != null) {
                        // feedInfo is passed as it stands, so the handler may receive null.
                        FeedInfoDTO dto = view.feedInfo;
                        actionHandler.onFeedClick(dto);
                    }
                }
                return;
            case 5:
                SpoonTabBar pThis = (SpoonTabBar) this.target;
                SpoonTabBar.SpoonTabView tabView = (SpoonTabBar.SpoonTabView) this.payload;
                {
                    // Both listeners fire on every tab click, before any selection change, so they
                    // see the selection as it was.
                    Function0<Unit> onUserInteractionListener = pThis.onUserInteractionListener;
                    if (onUserInteractionListener != null) {
                        onUserInteractionListener.invoke();
                    }
                    Function1 onTabClickedListener = pThis.onTabClickedListener;
                    if (onTabClickedListener != null) {
                        onTabClickedListener.invoke(tabView.getTabModel());
                    }
                    // There are three outcomes. A spoon tab scrolls into view without joining
                    // selectedTabViews and fires onSpoonTabTapped, a selected tab is deselected,
                    // and any other tab is selected and scrolled to. Tapping an ordinary tab twice
                    // first adds and scrolls it, then removes it without scrolling.
                    if (SpoonTabBar.Companion.isSpoonModel(tabView.getTabModel())) {
                        // 特殊 Tab：选中但不加入 selectedTabs
                        pThis.scrollToTab(tabView, false);
                        VibrationHelper.vibrate(2);
                        Function2 onSpoonTabTapped = pThis.onSpoonTabTapped;
                        if (onSpoonTabTapped != null) {
                            onSpoonTabTapped.invoke(tabView.getTabModel(), tabView);
                        }
                    } else if (pThis.selectedTabViews.contains(tabView)) {
                        // 已选中 → 取消选择
                        tabView.setTabSelected(false);
                        pThis.selectedTabViews.remove(tabView);
                        // Notification follows the list change so observers see the new set. The
                        // spoon branch does not notify because the set is unchanged.
                        pThis.notifySelectedTabsChanged();
                    } else {
                        // 未选中 → 选中+滚动
                        tabView.setTabSelected(true);
                        pThis.selectedTabViews.add(tabView);
                        pThis.scrollToTab(tabView, true);
                        VibrationHelper.vibrate(2);
                        pThis.notifySelectedTabsChanged();
                    }
                }
                return;

            case 6:
                ProfileViewHolder holder = (ProfileViewHolder) this.target;
                List<UserPreferenceDTO> preferences = (List<UserPreferenceDTO>) this.payload;
                {
                    Activity safeActivity = null;
                    // Prefers the holder's own context, then the item view's. If neither is an
                    // Activity, nothing is started.
                    if (holder.context instanceof Activity) {
                        safeActivity = (Activity) holder.context;
                    } else if (holder.itemView.getContext() instanceof Activity) {
                        safeActivity = (Activity) holder.itemView.getContext();
                    }
                    if (safeActivity != null) {
                        Intent intent = new Intent(safeActivity, YumTasteTagActivity.class);

                        ArrayList<String> tags = new ArrayList<>();
                        // A null list yields an empty extra. Null entries and empty tag names are
                        // skipped, so a list of A, null and an entry with an empty tagName gives
                        // just A.
                        if (preferences != null) {
                            for (UserPreferenceDTO dto : preferences) {
                                if (dto != null && !TextUtils.isEmpty(dto.tagName)) {
                                    tags.add(dto.tagName);
                                }
                            }
                        }
                        intent.putStringArrayListExtra("selected_tags", tags);

                        safeActivity.startActivity(intent);
                    }
                }
                return;
            default:
                MediaGridAdapter.MediaViewHolder MediaViewHolder = (MediaGridAdapter.MediaViewHolder) this.target;
                // Position is read at click time and is NO_POSITION when the holder has no current
                // adapter position. It must also be below the mediaList size, so position 3 with
                // three items is ignored.
                int position = MediaViewHolder.getAdapterPosition();
                MediaGridAdapter mediaGridAdapter = (MediaGridAdapter) this.payload;
                if (position != RecyclerView.NO_POSITION && position < mediaGridAdapter.mediaList.size()) {
                    // Defensive null check
                    if (mediaGridAdapter.onItemClick != null) {
                        mediaGridAdapter.onItemClick.invoke(position);
                    }
                }
        }
    }
}
