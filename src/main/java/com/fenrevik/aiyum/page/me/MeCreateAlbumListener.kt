/*
 * Opens the album creation screen with mode CREATING when the album list fires its action. It uses
 * the host fragment's activity and returns without navigating when the fragment has no activity.
 */
package com.fenrevik.aiyum.page.me

import android.content.Intent
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity

class MeCreateAlbumListener(private val fragment: MePageHost) : AlbumListView.AlbumActionListener {

    override fun onAlbumAction() {
        // Throws ClassCastException if the host is any MePageHost other than MeFragment.
        val meFragment = fragment as MeFragment
        // 跳转到新建专辑页面
        LogHelper.log("MeFragment", "新建专辑被点击")
        if (meFragment.activity == null) {
            return
        }
        val activity = meFragment.activity
        val intent = Intent(activity, AlbumCreateActivity::class.java)
        intent.putExtra("mode", "CREATING")
        activity!!.startActivity(intent)
    }
}
