/*
 * Tests the upload list for the phone's unsent photos, opened from the car page. Files whose names
 * start with ** count as sent and are not listed. Uploading each ticked file stores a copy, writes
 * one work record per file and renames the local file with the ** prefix. The tests also cover a
 * file that storage already holds, deleting one ticked row, and a case over the quota where the
 * list does not open.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Uploading: the car page's "사진 올리기" opens the list of the phone's unsent photos. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotosTest extends CarPhotosTestBase {
    private static final String A = "IMG_20240101_100000_body.jpg";
    private static final String B = "IMG_20240101_110000_paint.jpg";

    @Test
    public void tickedPhotosAreUploadedRecordedAndMarked() throws Exception {
        openMain("100");
        localPhoto(A);
        localPhoto(B);
        // The ** prefix marks a photo as sent, so only A and B are listed, giving a count of 2.
        localPhoto("**IMG_20240101_090000_body.jpg");
        SDrive_PhotoActivity page = openCarPage();
        SDrive_ListPhoto1 list = open(page, R.string.lay_photo_upload, SDrive_ListPhoto1.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.main_listview3)).getAdapter().getCount());

        list.findViewById(R.id.main_all_check_box3).performClick();
        tap(list, R.string.lay_upload);
        idle();
        assertEquals(2, records().size());
        for (Object key : records().keySet()) {
            Map<?, ?> work = (Map<?, ?>) records().get(key);
            // Each record's workid equals its key, and filenameUri is the file URI of the stored
            // copy.
            assertEquals(key, work.get("workid"));
            assertEquals(CAR, work.get("carname"));
            assertEquals(Uri.fromFile(stored((String) work.get("filename"))).toString(), work.get("filenameUri"));
        }
        assertTrue(stored(A).isFile());
        // Uploaded files are renamed with ** rather than deleted, which drops them from the local
        // count.
        assertTrue(new File(localDir(), "**" + A).exists());
        assertTrue(new File(localDir(), "**" + B).exists());
        assertFalse(new File(localDir(), A).exists());

        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(list).getResultCode());
        // Request code 61100 with result 1 makes the page recount: local 0 because both names now
        // start with **, server 2.
        page.onActivityResult(61100, 1, null);
        idle();
        assertEquals(page.getString(R.string.photo_localcnt) + " : 0", ((TextView) page.findViewById(R.id.txt_photo2)).getText().toString());
        assertEquals(page.getString(R.string.photo_servercnt) + " : 2", ((TextView) page.findViewById(R.id.txt_photo1)).getText().toString());
    }

    @Test
    public void aPhotoStorageHasIsNotUploadedAgain() throws Exception {
        openMain("100");
        localPhoto(A);
        stored(A).getParentFile().mkdirs();
        stored(A).createNewFile();
        SDrive_ListPhoto1 list = open(openCarPage(), R.string.lay_photo_upload, SDrive_ListPhoto1.class);
        tap(list, R.string.lay_upload);
        // With nothing ticked the tap does nothing, and the upload button stays shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_upload3).getVisibility());

        shadowOf((ListView) list.findViewById(R.id.main_listview3)).performItemClick(0);
        tap(list, R.string.lay_upload);
        idle();
        // A ticked photo whose stored copy already exists is refused with msg_upload_file_exists:
        // no record is written and the local file keeps its name.
        assertEquals(list.getString(R.string.msg_upload_file_exists), ShadowToast.getTextOfLatestToast());
        assertNull(records());
        assertTrue(new File(localDir(), A).exists());
    }

    @Test
    public void deleteRemovesOnlyTheTickedLocalPhoto() throws Exception {
        openMain("100");
        localPhoto(A);
        localPhoto(B);
        SDrive_ListPhoto1 list = open(openCarPage(), R.string.lay_photo_upload, SDrive_ListPhoto1.class);
        ListView rows = list.findViewById(R.id.main_listview3);
        // A row's label is the car name in brackets, an underscore, then the file name; the second
        // row is read before the first is deleted so it can be matched with the file left.
        String kept = row(rows, 1);

        shadowOf(rows).performItemClick(0);
        tap(list, R.string.lay_delete);
        String[] left = localDir().list();
        assertEquals(1, left.length);
        assertEquals("[" + CAR + "]_" + left[0], kept);
        assertEquals(1, shadowOf(list).getResultCode());
    }

    @Test
    public void overTheQuotaTheUploadListDoesNotOpen() throws Exception {
        // Unlike the other tests, openMain gets "1"; with one stored photo and a work record under
        // another car, K5_5678, the page reports the shop over its quota through app.getExcedfile.
        openMain("1");
        serverPhoto(A);
        ref("work").child(uid).child("K5_5678").push().child("carname").setValue("K5_5678", null);
        idle();
        SDrive_PhotoActivity page = openCarPage();
        assertEquals(page.getString(R.string.msg_main_exceed_upload), app.getExcedfile());

        tap(page, R.string.lay_photo_upload);
        assertEquals(page.getString(R.string.msg_main_exceed_size), ShadowToast.getTextOfLatestToast());
        // Only the toast appears; no activity is started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
