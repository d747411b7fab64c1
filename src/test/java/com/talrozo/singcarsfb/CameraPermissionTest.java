/*
 * Checks that the car photo page asks for camera permission and closes itself when that permission
 * is refused.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Camera permission: the car page asks for it, and closes when it is refused. */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest extends CarPhotosTestBase {

    @Test
    public void refusedCameraClosesTheCarPage() throws Exception {
        // The permission is denied before the page opens, so the page finds the camera not granted
        // and requests it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openMain("100");
        SDrive_PhotoActivity page = openCarPage();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        // Plays the system's reply by hand, using the recorded request code with a denied result.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(page.getString(R.string.msg_emp_obtain_grant), ShadowToast.getTextOfLatestToast());
        // The page shows the grant message and finishes, so no camera work starts without
        // permission.
        assertTrue(page.isFinishing());
    }
}
