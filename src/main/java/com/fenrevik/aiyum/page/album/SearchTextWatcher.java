/*
 * Drives the search dialog from its text box: after each edit, the trimmed text either resets the
 * dialog or starts a search for it.
 */
package com.fenrevik.aiyum.page.album;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    public final RestaurantSearchDialog dialog;

    public SearchTextWatcher(RestaurantSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 获取搜索框内容
        String keyword = s != null ? s.toString() : "";

        // Whitespace-only text counts as empty. Clearing also sets shouldReload, so the next
        // non-empty text searches at once.
        if (StringsKt.trim((CharSequence) keyword).toString().isEmpty()) {
            // 关键词为空时重置搜索状态
            dialog.keyword = "";
            dialog.shouldReload = true;
            dialog.loadPoiDetails();
        } else {
            dialog.keyword = StringsKt.trim((CharSequence) keyword).toString();
            // 根据关键词搜索，然后把搜索的结果展示
            dialog.restaurantRecyclerView.setVisibility(View.VISIBLE);
            // The first keyword after a reset searches immediately, and later edits only re-post
            // postLayoutTask. So typing three more letters, each within 500ms of the last,
            // schedules it once, 500ms after the final letter.
            if (dialog.shouldReload) {
                dialog.shouldReload = false;
                dialog.searchRestaurants();
            } else {// 防抖：取消未执行的任务，延迟 500ms 后再执行
                dialog.mainHandler.removeCallbacks(dialog.postLayoutTask);
                dialog.mainHandler.postDelayed(dialog.postLayoutTask, 500L);
            }
        }
    }
}
