/*
 * Routes one click to one of several unrelated screens and widgets. The constructor stores a
 * target object and an integer kind, and onClick casts the target to the class that kind expects
 * and calls one action on it. Kinds 0 to 8 each map to one concrete class, and any other kind
 * treats the target as a no-argument Kotlin function. If a kind is paired with a target of another
 * type, the mistake surfaces as a ClassCastException at click time, not at construction.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.fenrevik.aiyum.app.YumWebActivity;
import com.fenrevik.aiyum.feature.dialog.PublishStateView;
import com.fenrevik.aiyum.page.album.map.BackTitleBar;
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActionView;
import com.fenrevik.aiyum.page.note.NoteDetailFragment;
import com.fenrevik.aiyum.page.poi.PoiAnimationTarget;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.DishPickerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shared click listener; kind selects which target type the click is forwarded to.
public final class ClickActionListener implements View.OnClickListener {
    /**
     * Fixed at construction and chosen by the switch in onClick, so it must agree with the runtime
     * type of target.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                FaceVerifyFragment fragment = (FaceVerifyFragment) this.target;
                // The session reset and the cleared stopped flag come before startDetect, so
                // detection restarts from a fresh session with the fragment marked as running.
                fragment.detectSession.reset();
                fragment.stopped = false;
                fragment.startDetect();
                return;
            }
            case 1: {
                YumWebActivity activity = (YumWebActivity) this.target;
                activity.finish();
                return;
            }
            case 2: {
                // The confirm callback is optional, and when none is set the click does nothing.
                Function0<Unit> confirmAction = ((PublishStateView) this.target).onConfirm;
                if (confirmAction != null) {
                    confirmAction.invoke();
                }
                return;
            }
            case 3: {
                Function0<Unit> onBackClick = ((BackTitleBar) this.target).getOnBackButtonClickedListener();
                if (onBackClick != null) {
                    onBackClick.invoke();
                }
                return;
            }
            case 4: {
                // As with the callbacks above, a null listener makes the click a no-op; the
                // clicked view is passed through to it unchanged.
                View.OnClickListener actionClickListener = ((CropImageActionView) this.target).finishListener;
                if (actionClickListener != null) {
                    actionClickListener.onClick(view);
                }
                return;
            }
            case 5: {
                NoteDetailFragment noteFragment = (NoteDetailFragment) this.target;
                // Opens comment input aimed at the note itself, with both remaining arguments
                // null.
                noteFragment.showCommentInput(NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE, null, null);
                return;
            }
            case 6: {
                PoiAnimationTarget poiTarget = (PoiAnimationTarget) this.target;
                poiTarget.applyDisplayMode(PoiAnimationTarget.PoiDisplayMode.RECOMMEND);
                return;
            }
            case 7: {
                PoiNavigationActivity activity = (PoiNavigationActivity) this.target;
                // Starting navigation is the start button's action: the map-app chooser.
                new com.meituan.passport.TargetClickListener(activity, 11).onClick(view);
                return;
            }
            case 8: {
                DishPickerView pickerView = (DishPickerView) this.target;
                pickerView.dismiss();
                return;
            }
            default: {
                // Raw Function0 cast: any target whose kind is not matched above must be a Kotlin
                // no-argument function or null, and null makes the click a no-op.
                Function0 action = (Function0) this.target;
                if (action != null) {
                    action.invoke();
                }
                return;
            }
        }
    }

    /**
     * Arguments come as target then kind, the reverse of the field order.
     */
    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
