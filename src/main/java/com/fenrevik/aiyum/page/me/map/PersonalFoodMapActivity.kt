package com.fenrevik.aiyum.page.me.map

import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.foundation.portal.PortalHost

@PortalHost("map")
class PersonalFoodMapActivity : FragmentActivity() {
}
