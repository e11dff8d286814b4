/*
 * Hosts the taste-tag picking screen. It reads the preselected tags from the launching intent,
 * fetches the preset recommended tags from the server and hands both lists to a TasteTagFragment
 * through its arguments. saveTags posts the chosen list, and only when that call gives a non-null
 * result does it set RESULT_OK with the tags under selected_tags and finish. When the activity is
 * recreated, the restored fragment is kept and only gets its onTagsChanged callback set again.
 */
package com.fenrevik.aiyum.page.tastetag

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.Body
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.POST
import com.fenrevik.aiyum.data.PreferenceTagDTO
import com.fenrevik.aiyum.data.UpdateUserPreferencesRequestDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.citysearch.PageEventFunction

import kotlinx.coroutines.launch

@PortalHost("tasteTag")
class YumTasteTagActivity: AppCompatActivity() {
    /**
     * GET endpoint for the preset tag list, awaited in onCreate.
     */
    interface PreferenceTagService {
        @GET("/api/user/preferences/preset")
        fun getPresetPreferenceTags(): Call<List<PreferenceTagDTO>>
    }

    /**
     * POST endpoint that stores the chosen preferences. Only whether the response is null is
     * checked.
     */
    interface PreferenceUpdateService {
        @POST("/api/user/preferences/update")
        fun updateUserPreferences(@Body request: UpdateUserPreferencesRequestDTO): Call<Map<String, Boolean>>
    }

    companion object {
        const val NONE: Int = 0

        /** Sends the chosen tags; once the server has them they go back to the caller. */
        suspend fun saveTags(activity: YumTasteTagActivity, tags: List<String>) {
            val request = UpdateUserPreferencesRequestDTO().apply { preferences = tags }
            val result = YumNetworkService.create(PreferenceUpdateService::class.java)
                .updateUserPreferences(request).awaitCallSafely()
            // A null result leaves the screen open and sets no result.
            if (result != null) activity.handleTagsChanged(tags)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        SystemBarUtils.setTransparentSystemBars(window, false)
        // The fragment manager restores the fragment but not its onTagsChanged lambda, so the
        // callback is set again here.
        if (savedInstanceState != null) {
            (supportFragmentManager.findFragmentById(android.R.id.content) as? TasteTagFragment)
                ?.onTagsChanged = PageEventFunction(this@YumTasteTagActivity, 6)::invoke
        }

        // A missing extra gives an empty list instead of null.
        val preselectedTags = intent
            .getStringArrayListExtra("selected_tags")
            ?.toList()
            .orEmpty()
        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled when the activity is destroyed. A null
            // response becomes an empty list, and tags without a name are dropped.
            val recommendedTags = YumNetworkService
                .create(PreferenceTagService::class.java)
                .getPresetPreferenceTags()
                .awaitCallSafely()
                .orEmpty()
                .mapNotNull { it.tagName }

            val fragment = TasteTagFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(
                        "selected_tags",
                        ArrayList(preselectedTags),
                    )
                    putStringArrayList("recommended_tags", ArrayList(recommendedTags))
                }
                onTagsChanged = PageEventFunction(this@YumTasteTagActivity, 6)::invoke
            }
            // The fragment is committed only on a first launch. On recreation the restored one is
            // kept and the instance built above is not used.
            if (savedInstanceState == null) {
                supportFragmentManager.commit {
                    replace(android.R.id.content, fragment)
                }
            }
        }
    }

    /**
     * Returns the tags under the same selected_tags key used for input, then closes the screen.
     */
    private fun handleTagsChanged(tags: List<String>): Unit {
        setResult(
            RESULT_OK,
            Intent().putStringArrayListExtra(
                "selected_tags",
                ArrayList(tags),
            ),
        )
        finish()
    }
}
