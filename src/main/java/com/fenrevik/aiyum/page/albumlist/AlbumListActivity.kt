package com.fenrevik.aiyum.page.albumlist

import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.foundation.portal.PortalHost

@PortalHost("albumList")
class AlbumListActivity : FragmentActivity() {
}
