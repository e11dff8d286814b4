package com.meituan.android.privacy.interfaces.def.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The result codes of a permission check that the camera, album and location flows act on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    @Test
    public void checkCodesFollowGrantState() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionManager manager = PermissionManager.getInstance();

        assertEquals(-8, manager.checkPermission(app, "NoSuchPermission", "test"));
        assertEquals(2, manager.checkPermission(app, "Pasteboard", "test"));
        assertEquals(-4, manager.checkPermission(app, "Camera", "test"));
        assertEquals(-14, manager.checkPermission(app, "Camera", "__checkOnly"));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(2, manager.checkPermission(app, "Camera", "test"));
        assertEquals(-13, manager.checkPermission(app, "Camera", "__checkOnly"));
    }
}
