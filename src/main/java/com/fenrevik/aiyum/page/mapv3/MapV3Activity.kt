package com.fenrevik.aiyum.page.mapv3

import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.foundation.portal.PortalHost

@PortalHost("mapV3")
class MapV3Activity : FragmentActivity() {
}
