package com.fenrevik.aiyum.page.locationselection

import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.foundation.portal.PortalHost

@PortalHost("locationSelection")
class LocationSelectionActivity : FragmentActivity() {
}
