/*
 * Checks the car's photo page as opened from the main screen's car dialog. One test covers the
 * header, the current stage and the local and server photo counts. The other covers saving the
 * memo to the car's database entry and calling the customer.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car's page, opened from the main screen's car dialog. */
@RunWith(RobolectricTestRunner.class)
public class CarPageTest extends CarPhotosTestBase {

    private static String text(SDrive_PhotoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCarAndItsLocalAndServerCounts() throws Exception {
        openMain("100");
        localPhoto("IMG_20240101_100000_body.jpg");
        // Of the three local files made here, only the plain IMG_…_body.jpg is expected in the
        // local count.
        localPhoto("**IMG_20240101_090000_body.jpg");
        new java.io.File(localDir(), CUSTOMER + ".html").createNewFile();
        serverPhoto("IMG_20240101_090000_body.jpg");
        // Two work records on the server give a server count of 2, regardless of the local files.
        serverPhoto("IMG_20240101_080000_reception.jpg");
        SDrive_PhotoActivity page = openCarPage();

        assertEquals("Sonata =>1234  님의 고객페이지", text(page, R.id.txt_carnum));
        // The title is the car's current stage, "body", from the seeded member entry.
        assertEquals("body", text(page, R.id.edt_title));
        assertEquals(page.getString(R.string.photo_localcnt) + " : 1", text(page, R.id.txt_photo2));
        assertEquals(page.getString(R.string.photo_servercnt) + " : 2", text(page, R.id.txt_photo1));
    }

    @Test
    public void memoIsSavedAndTelCallsTheCustomer() throws Exception {
        openMain("100");
        SDrive_PhotoActivity page = openCarPage();
        assertEquals("old memo", text(page, R.id.edt_etc));
        assertEquals(page.getString(R.string.photo_localcnt) + " : 0", text(page, R.id.txt_photo2));
        ((EditText) page.findViewById(R.id.edt_etc)).setText("brakes too");
        tap(page, R.string.lay_memo_save);
        idle();
        // Saving writes the memo to the car's member entry under etc.
        assertEquals("brakes too", read("member/" + member + "/etc"));

        page.findViewById(R.id.btnTel).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the customer's number as a tel: URI.
        assertEquals("tel:" + CUSTOMER, call.getDataString());
    }
}
