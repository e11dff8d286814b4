/*
 * Defers a UI step as a Runnable, with kind deciding how target and param are cast and used. Kind
 * 0 expects a WeakReference to a View and a ThreadUtil.ViewCallback. It calls back only while the
 * view is still referenced and, when the view's context is an Activity, only if
 * ThreadUtil.isActivityAlive accepts it. Any other kind expects a CitySearchView and a query
 * string, and starts searchCities only while the view's current query still equals that string.
 */
package com.fenrevik.aiyum.foundation.executor

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.page.citysearch.CitySearchView
import com.fenrevik.aiyum.page.citysearch.searchCities
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * 延迟 UI 操作 — 实现 Runnable，按 kind 分发:
 *   0    → View 所在 Activity 仍然有效时执行 View 回调
 *   其他 → 搜索词未变化时在 Activity 的 lifecycleScope 中发起城市搜索
 */
class DeferredUiAction(
    private val target: Any?,
    private val param: Any?,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val ref = target as WeakReference<View?>
                val callback = param as ThreadUtil.ViewCallback<View>
                // A cleared reference or a null context ends the run with no callback.
                val view = ref.get() ?: return
                val ctx = view.getContext() ?: return
                if (ctx is Activity) {
                    if (ThreadUtil.isActivityAlive(ctx)) {
                        callback.onView(view)
                    }
                } else {
                    callback.onView(view)
                }
            }

            else -> {
                val searchView = target as CitySearchView
                val pendingQuery = param as String?
                if (searchView.query != pendingQuery) return
                // If the context is not an AppCompatActivity, no search is started; a matching
                // null query is searched as an empty string.
                val activity = searchView.getContext() as? AppCompatActivity
                if (activity != null) {
                    activity.lifecycleScope.launch { searchView.searchCities(pendingQuery.orEmpty()) }
                }
            }
        }
    }
}
