/*
 * Resizes the note editor's UI whenever the keyboard height changes. It runs on every global
 * layout pass and measures the keyboard as the gap between the root view's height and the bottom
 * of the visible window frame. It stores that height on the fragment, then either switches to a
 * compact edit layout with the suggestion bar pinned above the keyboard, or restores the full
 * layout and hides the bar.
 */
package com.fenrevik.aiyum.page.publish;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * 根据键盘高度调整图片条目尺寸与底部提示栏的位置
 */
public final class KeypadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NoteEditFragment noteEditFragment;

    public KeypadLayoutListener(NoteEditFragment noteEditFragment) {
        this.noteEditFragment = noteEditFragment;
    }

    @Override
    public final void onGlobalLayout() {
        NoteEditFragment noteEditFragment = this.noteEditFragment;
        Rect r = new Rect();
        noteEditFragment.getRootLayout().getWindowVisibleDisplayFrame(r);
        // Example: a root view 2400 px tall with a visible frame ending at 1600 px gives 800 px,
        // which is over 200, so the keyboard counts as shown. A frame reaching the bottom gives 0.
        int keypadHeight = noteEditFragment.getRootLayout().getRootView().getHeight() - r.bottom;
        // Layout passes fire often, so nothing happens unless the measured height differs from the
        // value saved on the fragment.
        if (noteEditFragment.keyboardHeight != keypadHeight) {
            LogHelper.log("NoteEditFragment", "keypadHeight: " + keypadHeight);
            // This is written before the branch so that the bottom margin set below reads the new
            // height.
            noteEditFragment.keyboardHeight = keypadHeight;
            // 可见区域下方超过 200px 视为键盘弹出
            if (keypadHeight > 200) {
                ImagePickerAdapter adapter = noteEditFragment.imageAdapter;
                if (adapter != null) {
                    int itemSize = SizeUtils.dpToPx(126);
                    // The adapter is redrawn only when the item size actually changes, which
                    // avoids rebinding every image on each keyboard change.
                    if (adapter.itemSizePx != itemSize) {
                        adapter.itemSizePx = itemSize;
                        adapter.notifyDataSetChanged();
                    }
                }

                noteEditFragment.setEditMode(true);
                noteEditFragment.getLoadingOverlay().hide();
                noteEditFragment.getDishSuggestBar().setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = noteEditFragment.getDishSuggestBar().getLayoutParams();
                FrameLayout.LayoutParams params;
                // The bottom margin is only applied when the bar sits in a FrameLayout. With any
                // other parent, the bar is shown without being moved.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    params = (FrameLayout.LayoutParams) layoutParams;
                } else {
                    params = null;
                }
                if (params != null) {
                    params.bottomMargin = noteEditFragment.keyboardHeight;
                    noteEditFragment.getDishSuggestBar().setLayoutParams(params);
                }
            } else {
                // A collapsed input panel is expanded back when the keyboard closes.
                if (noteEditFragment.collapsed) {
                    noteEditFragment.toggleInputPanel(false);
                }

                ImagePickerAdapter adapter = noteEditFragment.imageAdapter;
                if (adapter != null) {
                    // Items return to the larger 156 dp size when the keyboard is hidden.
                    int itemSize = SizeUtils.dpToPx(156);
                    if (adapter.itemSizePx != itemSize) {
                        adapter.itemSizePx = itemSize;
                        adapter.notifyDataSetChanged();
                    }
                }

                noteEditFragment.setEditMode(false);
                noteEditFragment.getDishSuggestBar().setVisibility(View.GONE);
            }
        }

    }
}
