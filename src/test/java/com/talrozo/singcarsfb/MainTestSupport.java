package com.talrozo.singcarsfb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.models.Member;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the main-screen job tests: a signed-in user, cars, clicks in the drawer, lists and dialogs. */
abstract class MainTestSupport extends AppTestBase {
    /**
     * Email of the latest account. Each signIn call replaces it.
     */
    String email;

    /** An account with its users entry and settings file, and etc as sign-in stores it; returns the uid. */
    String signIn(String name, String etc) throws Exception {
        // nanoTime keeps emails unique, so signIn can run more than once in a test.
        email = name + System.nanoTime() + "@shop.kr";
        String uid = user(email, "pw1234", name, "01011112222", etc);
        settingsFile(name, "01011112222", uid);
        // The test skips the sign-in screen, so etc is put into app here.
        app.setEtc(etc);
        return uid;
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** A car of shop gr_cd, written as member_main writes it; returns its memberid. */
    static String car(String gr_cd, String name, String carnum, String part, String out_dt) {
        // The push key doubles as the Member's own id.
        DatabaseReference r = ref("member").push();
        // The phone is "010" plus carnum, e.g. 1234 gives 0101234. The in-date is always 20240101.
        r.setValue(new Member(r.getKey(), gr_cd, "", "010" + carnum, "Best", name, "", "", "", carnum, "Sonata",
                part, "20240101", out_dt, 0), null);
        // Lets listeners see the write before the test asserts anything.
        idle();
        return r.getKey();
    }

    /** Names of the cars in the main list, in list order. */
    List<String> shown() {
        List<String> out = new ArrayList<>();
        for (DataPhone p : app.mList_Member) out.add(p.getMember_name());
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int textRes) {
        // Finds the view by its shown text, so the string must match it exactly.
        withText(a.getWindow().getDecorView(), a.getString(textRes)).performClick();
        idle();
    }

    static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
