/*
 * Robolectric tests of tab_group, the shop form opened from MainActivity's drawer. openShop stores
 * the started-for-result intent in open, and save needs it to hand tab_group's result back to
 * MainActivity. A photo comes either from camera, which writes a JPEG to the requested output URI,
 * or from album, which registers the Album provider and returns a content URI. The tests cover a
 * new shop with a gallery or camera photo, form validation, editing a shop, a cancelled camera, a
 * failed upload, and gallery items with no row or no path.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShopRegisterTest extends MainTestSupport {

    /** The gallery: one picked image whose DATA column names a file; an item ".../deleted" has no row. */
    public static class Album extends ContentProvider {
        /**
         * The file path returned in the DATA column. Tests set it before picking, and null means
         * the row exists but has no path.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // URIs ending in /deleted get an empty cursor, so the form faces a picked item the
            // media store has no row for.
            if (!uri.getPath().endsWith("/deleted")) c.addRow(new Object[]{path});
            return c;
        }
        /**
         * The other operations do nothing, since a pick only needs query and getType.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a real 80x60 JPEG so the uploaded file has nonzero length, which
     * cameraPhotoIsUploaded checks.
     */
    static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Sets every required field except eKong and ticks both boxes. eKong keeps the default a new
     * shop shows, which is why registerNewShopWithAlbumPhoto passes validation without setting it.
     */
    static void fillForm(tab_group g) {
        fill(g, R.id.eGr_Name, "Best Shop");
        fill(g, R.id.eDae, "Kim");
        fill(g, R.id.eDng, "1234567890");
        fill(g, R.id.eHp, "01011112222");
        ((CheckBox) g.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) g.findViewById(R.id.check2)).setChecked(true);
    }

    /**
     * Set by openShop and read by save, so save throws a NullPointerException unless openShop ran
     * first.
     */
    ShadowActivity.IntentForResult open;

    /** Opens the shop screen from the drawer, as the user does. */
    tab_group openShop(MainActivity main) {
        drawer(main, R.id.nav_settings_company);
        // Pops the started-for-result intent. The class check fails the test if the drawer item
        // opened another screen.
        open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(tab_group.class.getName(), open.intent.getComponent().getClassName());
        tab_group g = Robolectric.buildActivity(tab_group.class, open.intent).setup().get();
        idle();
        return g;
    }

    static void tapSave(tab_group g) {
        g.findViewById(R.id.btn_group).performClick();
        idle();
    }

    /** Saves, and hands tab_group's result back to the main screen. */
    void save(MainActivity main, tab_group g) {
        tapSave(g);
        assertTrue(g.isFinishing());
        // tab_group must finish with MainActivity.SUCCESS before its result is passed on.
        assertEquals(MainActivity.SUCCESS, shadowOf(g).getResultCode());
        // The two activities are built separately, so the result is delivered to MainActivity by
        // hand, and MainActivity then refreshes its header.
        shadowOf(main).receiveResult(open.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        idle();
    }

    static void photoSource(tab_group g, int button) {
        click(g, R.string.lay_photo_sel);
        // Picks the source from the dialog entry whose text matches the button's string.
        withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), g.getString(button)).performClick();
    }

    /** Chooses the camera; it writes a picture only when it returns RESULT_OK. */
    static void camera(tab_group g, int result) throws Exception {
        photoSource(g, R.string.lay_camera);
        Intent capture = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Only RESULT_OK writes a picture, at the path from EXTRA_OUTPUT. A cancelled capture
        // leaves nothing there.
        if (result == Activity.RESULT_OK) jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(g).receiveResult(capture, result, null);
    }

    /** Chooses the gallery and picks content://album.test/images/<item>. */
    static void album(tab_group g, String item) {
        Robolectric.setupContentProvider(Album.class, "album.test");
        photoSource(g, R.string.lay_gallery);
        Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album.test/images/" + item)));
    }

    @Test
    public void registerNewShopWithAlbumPhoto() throws Exception {
        String uid = signIn("Kim", "");
        MainActivity main = startMain();
        tab_group g = openShop(main);
        assertEquals("", text(g, R.id.eGr_Name));
        assertEquals(g.getString(R.string.group_kong), text(g, R.id.eKong));

        // Album.path has to be set before the pick because Album reads it at query time.
        Album.path = jpeg(storage.newFile("gallery.jpg")).getPath();
        album(g, "1");
        fillForm(g);
        save(main, g);

        // The photo is uploaded to photos/<uid>, and its file URI becomes profileImageUrl.
        File stored = new File(storage.getRoot(), "photos/" + uid);
        assertTrue(stored.isFile());
        Map<?, ?> group = (Map<?, ?>) read("groups/" + uid);
        assertEquals(uid, group.get("gr_cd"));
        // A new shop gets maxcount 20 though the form has no such field. The leader goes into emps
        // with etc set to leader.
        assertEquals("20", group.get("maxcount"));
        assertEquals(Uri.fromFile(stored).toString(), group.get("profileImageUrl"));
        Map<?, ?> leader = (Map<?, ?>) ((Map<?, ?>) read("emps")).values().iterator().next();
        assertEquals("leader", leader.get("etc"));
        assertEquals(uid, leader.get("userid"));

        assertEquals("Best Shop", text(main, R.id.name));
        assertEquals("대표: Kim", text(main, R.id.website));
        // The upload header ends in 0/20: none used out of maxcount 20.
        assertEquals("업로드: 0/20", text(main, R.id.txtcnt));
        assertEquals("leader", app.getGr_grant());
        assertEquals(Uri.fromFile(stored).toString(), app.getProfileImageUrl()); // what call_data hands to Glide
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        String uid = signIn("Kim", "");
        MainActivity main = startMain();
        tab_group g = openShop(main);
        camera(g, Activity.RESULT_OK);
        fillForm(g);
        save(main, g);

        File stored = new File(storage.getRoot(), "photos/" + uid);
        assertTrue(stored.length() > 0);
        assertEquals(Uri.fromFile(stored).toString(), read("groups/" + uid + "/profileImageUrl"));
    }

    @Test
    public void invalidFormWritesNothing() throws Exception {
        String uid = signIn("Kim", "");
        tab_group g = openShop(startMain());
        // Each pass refills the form and blanks one field, so exactly that field must show the
        // Required error.
        for (int field : new int[]{R.id.eGr_Name, R.id.eKong, R.id.eHp, R.id.eDae, R.id.eDng}) {
            fillForm(g);
            fill(g, field, "");
            tapSave(g);
            assertEquals("Required", ((EditText) g.findViewById(field)).getError().toString());
        }
        // Unticking either box on its own gives the msg_upload_error toast.
        for (int box : new int[]{R.id.check1, R.id.check2}) {
            fillForm(g);
            ((CheckBox) g.findViewById(box)).setChecked(false);
            tapSave(g);
            assertEquals(g.getString(R.string.msg_upload_error), ShadowToast.getTextOfLatestToast());
        }
        fillForm(g);
        // This eKong value fails validation with msg_group_kong_error.
        fill(g, R.id.eKong, "입고,판금");
        tapSave(g);
        assertEquals(g.getString(R.string.msg_group_kong_error), ShadowToast.getTextOfLatestToast());

        // No attempt wrote a group or an emps record, and the form stayed open throughout.
        assertNull(read("groups"));
        assertNull(read("emps"));
        assertFalse(g.isFinishing());
    }

    @Test
    public void leaderEditsShopAndMaxcountStays() throws Exception {
        String uid = signIn("Kim", "");
        // An existing shop with maxcount 50. Editing must keep 50 rather than reset it to the
        // new-shop 20, and must not add a second emps entry.
        shop(uid, "Best Shop", "Kim", "입고,출고", "50");
        MainActivity main = startMain();
        tab_group g = openShop(main);
        assertEquals("Best Shop", text(g, R.id.eGr_Name));
        assertEquals("입고,출고", text(g, R.id.eKong));

        fillForm(g);
        fill(g, R.id.eGr_Name, "Better Shop");
        fill(g, R.id.eKong, "입고,도장,출고");
        save(main, g);

        Map<?, ?> group = (Map<?, ?>) read("groups/" + uid);
        assertEquals("Better Shop", group.get("gr_name"));
        assertEquals("입고,도장,출고", group.get("kong"));
        assertEquals("50", group.get("maxcount"));
        assertEquals(1, ((Map<?, ?>) read("emps")).size());
        assertEquals("Better Shop", text(main, R.id.name));
        // Opening the part menu rebuilds app.list_partnm from the new kong, after a fixed first
        // entry.
        shadowOf(main).clickMenuItem(R.id.action_sel_part);
        assertEquals(java.util.Arrays.asList("전체", "입고", "도장", "출고"), app.list_partnm);
    }

    @Test
    public void cancelledCameraSavesShopWithoutPhoto() throws Exception {
        String uid = signIn("Kim", "");
        MainActivity main = startMain();
        tab_group g = openShop(main);
        camera(g, Activity.RESULT_CANCELED);
        fillForm(g);
        save(main, g);

        assertFalse(new File(storage.getRoot(), "photos/" + uid).exists());
        assertEquals("Best Shop", read("groups/" + uid + "/gr_name"));
        // With no photo, profileImageUrl is saved as the string 0.
        assertEquals("0", read("groups/" + uid + "/profileImageUrl"));
    }

    @Test
    public void failedUploadKeepsTheFormOpen() throws Exception {
        String uid = signIn("Kim", "");
        MainActivity main = startMain();
        tab_group g = openShop(main);
        camera(g, Activity.RESULT_OK);
        fillForm(g);
        // newFile creates a regular file, so using it as the storage directory makes the upload
        // fail. The property is pointed back at the storage root below, so the retry uses the same
        // form and photo.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.newFile("offline").getPath()); // storage can't be reached
        tapSave(g);

        assertFalse(g.isFinishing());
        assertEquals(g.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(read("groups/" + uid));
        // After the failure the save button is enabled again and the fields keep their values, so
        // the retry can succeed.
        assertTrue(g.findViewById(R.id.btn_group).isEnabled());
        assertEquals("Best Shop", text(g, R.id.eGr_Name));

        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getRoot().getPath());
        save(main, g);
        assertEquals(Uri.fromFile(new File(storage.getRoot(), "photos/" + uid)).toString(), read("groups/" + uid + "/profileImageUrl"));
    }

    @Test
    public void albumItemWithNoRowLeavesTheFormOpen() throws Exception {
        signIn("Kim", "");
        tab_group g = openShop(startMain());
        // A picked item with no cursor row must not finish the form.
        album(g, "deleted");
        assertFalse(g.isFinishing());
    }

    @Test
    public void albumItemWithNoPathLeavesTheFormOpen() throws Exception {
        signIn("Kim", "");
        tab_group g = openShop(startMain());
        Album.path = null; // a cloud-backed item: the media store has its row but no file path
        album(g, "2");
        assertFalse(g.isFinishing());
    }
}
