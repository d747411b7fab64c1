/*
 * Robolectric tests that the SMS button uploads an HTML page of photos and opens the SMS app, both
 * from the car page and from the photo list. Each test seeds two server photos through
 * CarPhotosTestBase, triggers the send and runs idle() to deliver queued work. sentPage then
 * checks the started intent and reads the uploaded page back from the local storage root, so the
 * img tags can be inspected.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Sending the link: a page of the car's photos is uploaded and the SMS app opens to the customer. */
@RunWith(RobolectricTestRunner.class)
public class SendLinkTest extends CarPhotosTestBase {
    /**
     * X and Y differ in date and in the part word at the end of the name. The string serverPhoto
     * returns for each is what the page must use as its img src.
     */
    private static final String X = "IMG_20240102_100000_body.jpg";
    private static final String Y = "IMG_20240101_100000_paint.jpg";

    /** The SMS that activity opened; returns the uploaded page. */
    private String sentPage(Activity activity) throws Exception {
        // getNextStartedActivity pops the intent, so sentPage can check only one send per call.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(CUSTOMER, sms.getStringExtra("address"));
        // The page is expected at work/<uid>/<car>/<customer>.html under the storage root. The SMS
        // body must be the shop name, the html_sms_desc string and this file's URI, joined with no
        // separators.
        File page = new File(storage.getRoot(), "work/" + uid + "/" + CAR + "/" + CUSTOMER + ".html");
        assertEquals("Best Garage" + activity.getString(R.string.html_sms_desc) + Uri.fromFile(page),
                sms.getStringExtra("sms_body"));
        // Read as UTF-8 so that non-ASCII page text compares intact.
        return new String(Files.readAllBytes(page.toPath()), "UTF-8");
    }

    @Test
    public void pageSmsSendsAllTheCarsPhotos() throws Exception {
        openMain("100");
        String x = serverPhoto(X);
        String y = serverPhoto(Y);
        SDrive_PhotoActivity page = openCarPage();
        page.findViewById(R.id.btnSms).performClick();
        idle();

        String html = sentPage(page);
        assertTrue(html.contains("<img src=\"" + x + "\"/>"));
        assertTrue(html.contains("<img src=\"" + y + "\"/>"));
        assertTrue(html.contains("Sonata(1234)"));
        // paint appears only in Y's file name, so this checks that the page carries Y's part
        // label.
        assertTrue(html.contains(">paint</span>"));
        assertTrue(html.contains(page.getString(R.string.html_carinfo)));
    }

    @Test
    public void listSmsSendsOnlyTheTickedPhotos() throws Exception {
        openMain("100");
        String x = serverPhoto(X);
        String y = serverPhoto(Y);
        SDrive_ListPhoto2 list = open(openCarPage(), R.string.lay_photo_view, SDrive_ListPhoto2.class);
        // Ticks row 1 only. Rows are sorted by name, as ServerPhotosTest shows, so row 1 is X and
        // Y must be absent from the page.
        shadowOf((ListView) list.findViewById(R.id.main_listview)).performItemClick(1);
        tap(list, R.string.lay_sms_send);
        idle();

        String html = sentPage(list);
        assertTrue(html.contains("<img src=\"" + x + "\"/>"));
        assertFalse(html.contains(y));
    }
}
