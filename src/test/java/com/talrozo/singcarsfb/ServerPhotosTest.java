/*
 * Robolectric tests of SDrive_ListPhoto2, the list of a car's uploaded photos opened from the car
 * page. openServerList seeds three photo records with files in local storage, can delete one of
 * the files, then opens the list. It keeps the activity and its ListView in fields that zoomed and
 * the assertions share. The tests cover sorting by name, dropping a record whose file is missing,
 * the part filter buttons, an empty list, select-all before the records arrive, and deleting a
 * ticked photo from local files, storage and the database.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Server photos: the car page's "서버 사진 보기" opens the list of the car's uploaded photos. */
@RunWith(RobolectricTestRunner.class)
public class ServerPhotosTest extends CarPhotosTestBase {
    /**
     * Insertion order is X, Y, Z, but sorting by name gives Y (0101), X (0102), Z (0103). X and Z
     * share the body part.
     */
    private static final String X = "IMG_20240102_100000_body.jpg";
    private static final String Y = "IMG_20240101_100000_paint.jpg";
    private static final String Z = "IMG_20240103_100000_body.jpg";
    /**
     * The values serverPhoto returned, compared with the filename extra that ImageZoom receives.
     */
    private String x, y, z;
    private SDrive_ListPhoto2 list;
    private ListView rows;

    /** Opens the list on X, Y and Z, recorded in that order; with Y's file gone from storage when yGone. */
    private void openServerList(boolean yGone) throws Exception {
        openMain("100");
        x = serverPhoto(X);
        y = serverPhoto(Y);
        z = serverPhoto(Z);
        // Deleting only the stored file leaves a database record that points at nothing.
        if (yGone) stored(Y).delete();
        list = open(openCarPage(), R.string.lay_photo_view, SDrive_ListPhoto2.class);
        rows = list.findViewById(R.id.main_listview);
    }

    /** The photo that a long press on the row hands to ImageZoom. */
    private String zoomed(int position) {
        longPress(rows, position);
        // Pops the next started activity, so each call uses up the intent of one long press.
        return shadowOf(list).getNextStartedActivity().getStringExtra("filename");
    }

    @Test
    public void rowsAreSortedByNameAndEachRowIsItsOwnPhoto() throws Exception {
        openServerList(false);
        // The toast reads checked/total: all 3 records found their files.
        assertEquals("3/3:" + list.getString(R.string.msg_upload_checkok), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(Y, row(rows, 0));
        assertEquals(X, row(rows, 1));
        // Each row zooms to its own photo, so the zoom lookup follows the same sorted order as the
        // adapter.
        assertEquals(y, zoomed(0));
        assertEquals(x, zoomed(1));
        assertEquals(z, zoomed(2));
    }

    @Test
    public void aRecordWhoseFileIsGoneIsDropped() throws Exception {
        openServerList(true);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(X, row(rows, 0));
        // The dead record is also deleted from the database, which leaves 2 of 3.
        assertEquals(2, records().size());
        for (Object work : records().values()) assertFalse(Y.equals(((Map<?, ?>) work).get("filename")));
        list.finish(); // as the back key does
        assertEquals(1, shadowOf(list).getResultCode());
    }

    @Test
    public void partButtonsFilterTheList() throws Exception {
        openServerList(false);
        LinearLayout parts = list.findViewById(R.id.line_a12);
        // One button per part, labelled with the part and its count: body covers X and Z, paint
        // covers Y.
        assertEquals(2, parts.getChildCount());
        assertEquals("body 2", ((Button) parts.getChildAt(0)).getText().toString());
        assertEquals("paint 1", ((Button) parts.getChildAt(1)).getText().toString());

        // After filtering on body the rows are X and Z. Row 1 must zoom to Z's URL, not to
        // whatever row 1 was in the unfiltered list.
        parts.getChildAt(0).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(Z, row(rows, 1));
        assertEquals(z, zoomed(1));
    }

    @Test
    public void anEmptyListActsOnNoRows() throws Exception {
        openMain("100");
        list = open(openCarPage(), R.string.lay_photo_view, SDrive_ListPhoto2.class);
        assertEquals(0, ((ListView) list.findViewById(R.id.main_listview)).getAdapter().getCount());
        // Select-all, SMS and delete on zero rows must not throw, and the list still closes with
        // result code 1.
        list.findViewById(R.id.main_all_check_box).performClick();
        tap(list, R.string.lay_sms_send);
        tap(list, R.string.lay_delete);
        assertEquals(1, shadowOf(list).getResultCode());
    }

    @Test
    public void selectAllBeforeTheRecordsArriveActsOnNoRows() throws Exception {
        openMain("100");
        serverPhoto(X);
        SDrive_PhotoActivity page = openCarPage();
        tap(page, R.string.lay_photo_view);
        // The screen is up and the records' reply is still queued.
        list = Robolectric.buildActivity(SDrive_ListPhoto2.class, shadowOf(page).getNextStartedActivity()).create().start().resume().get();
        list.findViewById(R.id.main_all_check_box).performClick();
        // Once the reply is delivered, its one record still shows.
        idle();
        assertEquals(1, ((ListView) list.findViewById(R.id.main_listview)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheTickedPhotoEverywhere() throws Exception {
        openServerList(false);
        // The ** prefix gives the local file name that delete is expected to remove along with the
        // stored copy.
        File local = localPhoto("**" + X);
        // In name order row 1 is X.
        shadowOf(rows).performItemClick(1);
        tap(list, R.string.lay_delete);
        idle();

        assertEquals(1, shadowOf(list).getResultCode());
        assertFalse(local.exists());
        assertFalse(stored(X).exists());
        assertTrue(stored(Y).exists());
        assertEquals(2, records().size());
        for (Object work : records().values()) assertFalse(X.equals(((Map<?, ?>) work).get("filename")));
    }
}
