/*
 * Checks that a long press on the first row of either photo list starts ImageZoom with that photo
 * in the filename extra. It also checks that ImageZoom shows the photo in an ImageView using
 * MATRIX scaling. The upload list passes a local file path, decoded at once under native graphics
 * mode. The server list passes a uri whose image Picasso loads on its own threads, so that test
 * polls for the drawable.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Zoom: a long press on a row, in either list, opens ImageZoom with that photo, pinch-zoomable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageZoomTest extends CarPhotosTestBase {

    /** Long-presses the list's first row; returns the zoom screen's image view, with the attacher's matrix. */
    private static ImageView zoom(Activity list, ListView rows, String photo) {
        longPress(rows, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(photo, intent.getStringExtra("filename"));
        ImageView view = Robolectric.buildActivity(ImageZoom.class, intent).setup().get().findViewById(R.id.imageView_zoom);
        // MATRIX scaling is required for pinch zoom to move the image by matrix.
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());
        return view;
    }

    @Test
    public void localPhotoFromTheUploadListIsShown() throws Exception {
        openMain("100");
        File photo = localPhoto("IMG_20240101_100000_body.jpg");
        SDrive_ListPhoto1 list = open(openCarPage(), R.string.lay_photo_upload, SDrive_ListPhoto1.class);

        ImageView view = zoom(list, (ListView) list.findViewById(R.id.main_listview3), photo.getPath());
        // An intrinsic width of 64 pixels means the local file was actually decoded, which needs
        // the native graphics mode set on the class.
        assertEquals(64, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void serverPhotoFromTheServerListIsShown() throws Exception {
        openMain("100");
        String uri = serverPhoto("IMG_20240101_100000_body.jpg");
        SDrive_ListPhoto2 list = open(openCarPage(), R.string.lay_photo_view, SDrive_ListPhoto2.class);

        ImageView view = zoom(list, (ListView) list.findViewById(R.id.main_listview), uri);
        // Polls at most 100 times with a 50 ms sleep, roughly five seconds of real time, idling
        // the main looper each time so Picasso's result can be posted to the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // Picasso loads on its own threads
        }
        assertNotNull(view.getDrawable());
    }
}
