/*
 * Tests the camera screen reached from the car page. FocusingCamera, a Robolectric shadow of
 * Camera, reports every autofocus as successful and answers takePicture with its static jpeg
 * array. shoot sets that array's size, clicks capture and runs the main looper 200 ms ahead.
 * Before each test, device turns on the camera feature and registers camera 0. The tests check
 * that saved shots are named and counted, and that sizes outside the allowed range are refused.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Taking photos: the car page's btnAddPhoto opens the camera screen; each shot lands in the car's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakePhotosTest.FocusingCamera.class)
public class TakePhotosTest extends CarPhotosTestBase {

    /** The device's camera: focus succeeds and the shot is the JPEG bytes set here. */
    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        /**
         * Static so shoot can set it before the click; the bytes are all zero and the tests check
         * only the saved file's length.
         */
        static byte[] jpeg;
        @RealObject
        Camera real;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, real);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    @Before
    public void device() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private static void shoot(photocaptureActivity camera, int size) {
        FocusingCamera.jpeg = new byte[size];
        camera.findViewById(R.id.button_capture).performClick();
        // Running the looper 200 ms ahead also runs any task posted with a delay inside that
        // window, not just those due now.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void shotsAreSavedInTheCarsFolderAndCounted() throws Exception {
        openMain("100");
        SDrive_PhotoActivity page = openCarPage();
        photocaptureActivity camera = open(page, R.string.lay_photo_add, photocaptureActivity.class);
        assertTrue(((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);

        shoot(camera, 4096);
        // Names carry 8 then 6 digits, and the one-second pause keeps the two shots from getting
        // the same name.
        Thread.sleep(1000);
        shoot(camera, 5000);
        String[] names = localDir().list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].matches("IMG_\\d{8}_\\d{6}_body\\.jpg"));
        assertEquals(5000, new File(localDir(), names[1]).length());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_capture).getVisibility());

        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back sets result code 1, which the car page handles under request code 31110 by
        // recounting the local photos, here 2.
        assertEquals(1, shadowOf(camera).getResultCode());
        page.onActivityResult(31110, 1, shadowOf(camera).getResultIntent());
        assertEquals(page.getString(R.string.photo_localcnt) + " : 2", ((TextView) page.findViewById(R.id.txt_photo2)).getText().toString());
    }

    @Test
    public void shotUnder1KbOrOver15MbIsRefused() throws Exception {
        openMain("100");
        photocaptureActivity camera = open(openCarPage(), R.string.lay_photo_add, photocaptureActivity.class);
        // 1000 bytes is under 1 KB (1024) and 15*1024*1024+1 is one byte over 15 MB; both get
        // msg_filesize_over and neither is saved.
        shoot(camera, 1000);
        assertEquals(camera.getString(R.string.msg_filesize_over), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assert prove a new toast rather than finding the
        // first one again.
        ShadowToast.reset();
        shoot(camera, 15 * 1024 * 1024 + 1);
        assertEquals(camera.getString(R.string.msg_filesize_over), ShadowToast.getTextOfLatestToast());
        assertEquals(0, localDir().list().length);
    }
}
