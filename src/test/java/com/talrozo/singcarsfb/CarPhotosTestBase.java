package com.talrozo.singcarsfb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Member;
import com.talrozo.singcarsfb.models.Work;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Helpers for the car photo jobs: a shop with one car, reached from the main screen's car dialog. */
public abstract class CarPhotosTestBase extends AppTestBase {
    /**
     * Car name and number joined by "_": Sonata and 1234 give the folder name used both on the
     * phone and in storage.
     */
    static final String CAR = "Sonata_1234";
    static final String CUSTOMER = "01099998888";
    /**
     * Counts across tests so every call signs up a distinct email.
     */
    private static int accounts;
    protected String uid;
    protected String member;
    protected MainActivity main;

    /** Boss's shop (stages reception,body,paint) with Kim's Sonata 1234 at "body", on the main screen. */
    protected void openMain(String maxcount) throws Exception {
        uid = user("boss" + (++accounts) + "@shop.example", "secret1", "Boss", "01011112222", "");
        // The settings file is what tells MainActivity who is signed in.
        settingsFile("Boss", "01011112222", uid);
        shop(uid, "Best Garage", "Boss", "reception,body,paint", maxcount);
        member = ref("member").push().getKey();
        // The stage "body" is one of the shop's three stages.
        ref("member").child(member).setValue(new Member(member, uid, uid, CUSTOMER, "Best Garage", "Kim", "old memo",
                "", "", "1234", "Sonata", "body", "20240101", "20240105", 0), null);
        idle();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** The car's row on the main screen, then "사진작업" in its dialog. */
    protected SDrive_PhotoActivity openCarPage() {
        ListView members = main.findViewById(R.id.ListView1_main_member);
        // Builds the row views first, so the item click has a row to act on.
        shadowOf(members).populateItems();
        shadowOf(members).performItemClick(0);
        // The dialog's first item is the photo work, which starts SDrive_PhotoActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return follow(main, SDrive_PhotoActivity.class);
    }

    /** The label of a list's row. */
    protected static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((CheckBox) view.findViewById(R.id.main_check_box)).getText().toString();
    }

    /** A long press on a list's row. */
    protected static void longPress(ListView list, int position) {
        // Passes no view and id 0, so the listener must act on the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    /** Taps the button labelled label and follows to the screen that it starts. */
    protected static <T extends Activity> T open(Activity from, int label, Class<T> type) {
        tap(from, label);
        return follow(from, type);
    }

    /** Taps the button labelled with the string textId, as a user does. */
    protected static void tap(Activity activity, int textId) {
        // Fails the test when no button carries that label.
        assertTrue(tap(activity.getWindow().getDecorView(), activity.getString(textId)));
    }

    private static boolean tap(View view, String text) {
        // First match depth-first; returns what performClick returns, so a button without a click
        // listener counts as not tapped.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected File localDir() {
        return new File(new cmf().getAbsolutePath("singcarfb/photo/" + CAR, app));
    }

    /** A photo on the phone, as the camera screen leaves it: a small JPEG. */
    protected File localPhoto(String name) throws Exception {
        File f = new File(localDir(), name);
        f.getParentFile().mkdirs();
        // A real 64x48 JPEG, so code that decodes the file can read it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The car's file name in storage. */
    protected File stored(String name) {
        // Mirrors the database path work/uid/CAR used by records.
        return new File(storage.getRoot(), "work/" + uid + "/" + CAR + "/" + name);
    }

    /** The car's work records on the server. */
    protected Map<?, ?> records() {
        return (Map<?, ?>) read("work/" + uid + "/" + CAR);
    }

    /** An uploaded photo: the file in storage and its work record, as the upload list writes them; returns its Uri. */
    protected String serverPhoto(String name) throws Exception {
        File f = stored(name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        String uri = Uri.fromFile(f).toString();
        DatabaseReference w = ref("work").child(uid).child(CAR).push();
        // The record's file name matches the stored file, and its uri points at that file.
        w.setValue(new Work(w.getKey(), uid, "Best Garage", CAR, CAR, name, uri, "", ""), null);
        idle();
        return uri;
    }
}
