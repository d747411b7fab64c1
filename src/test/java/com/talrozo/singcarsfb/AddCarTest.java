/*
 * Drives the add-car flow in Robolectric: from the main screen through member_main to the member
 * form, filling its fields and picking both dates through the date dialogs. The test then posts
 * the form and checks the record written under "member". The first test also hands each finished
 * screen's result back to its caller and checks that the new car reaches the main list. The second
 * checks that each of three too-short inputs only shows a toast and writes nothing.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job: a car added through the member form (mod=ins), from the main screen's FAB or member_main's button. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest extends ShopTestBase {

    static void fill(Activity form, String name, String phone, String carname, String carnum) {
        ((EditText) form.findViewById(R.id.emember_name)).setText(name);
        ((EditText) form.findViewById(R.id.ephone_number)).setText(phone);
        ((EditText) form.findViewById(R.id.ecarname)).setText(carname);
        ((EditText) form.findViewById(R.id.ecarnum)).setText(carnum);
    }

    /**
     * The picker takes a zero-based month, so month 2 becomes March, which is why the stored dates
     * read 2024.03.
     */
    private static void pickDate(Activity form, int button, int year, int month, int day) {
        form.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the date callback run before the next step.
        idle();
    }

    @Test
    public void fabOpensFormAndPostWritesTheCarWithFirstStage() throws Exception {
        MainActivity main = leaderOnMain();
        main.findViewById(R.id.fab).performClick();
        // The intent that the FAB click queued is launched by hand, since Robolectric does not
        // start activities.
        Intent toCars = shadowOf(main).getNextStartedActivity();
        member_main cars = Robolectric.buildActivity(member_main.class, toCars).setup().get();
        Intent toForm = shadowOf(cars).getNextStartedActivity();
        assertEquals("ins", toForm.getStringExtra("mod"));
        member form = Robolectric.buildActivity(member.class, toForm).setup().get();

        fill(form, "Kim", "01022223333", "Sonata N", "12가 3456");
        ((EditText) form.findViewById(R.id.eetc)).setText("bumper");
        pickDate(form, R.id.btn1, 2024, 2, 5);
        pickDate(form, R.id.btn2, 2024, 2, 9);
        form.findViewById(R.id.btnPost_member).performClick();
        idle();

        Map<?, ?> all = (Map<?, ?>) read("member");
        assertEquals(1, all.size());
        String key = (String) all.keySet().iterator().next();
        Map<?, ?> car = (Map<?, ?>) all.get(key);
        // The record's memberid is expected to equal its own key.
        assertEquals(key, car.get("memberid"));
        assertEquals(leader, car.get("gr_cd"));
        // The input had a space, so the form is expected to store the car name without it.
        assertEquals("SonataN", car.get("carname"));
        // The expected stage value is the one the javadoc calls the first stage.
        assertEquals("입고", car.get("part_nm"));
        assertEquals("bumper", car.get("etc"));
        assertEquals("2024.03.05", car.get("in_dt"));
        assertEquals("2024.03.09", car.get("out_dt"));
        assertTrue(form.isFinishing());

        // Results are passed back one screen at a time, so member_main finishes after the form,
        // and then the main screen reloads its list.
        shadowOf(cars).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(cars.isFinishing());
        shadowOf(main).receiveResult(toCars, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        idle();
        ListView list = main.findViewById(R.id.ListView1_main_member);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kim", ((DataPhone) list.getAdapter().getItem(0)).getMember_name());
    }

    @Test
    public void shortNamePhoneOrCarNumberWritesNothing() throws Exception {
        MainActivity main = leaderOnMain();
        drawer(main, R.id.nav_settings_member);
        member_main cars = follow(main, member_main.class);
        cars.btnMemberClick(null);
        member form = follow(cars, member.class);
        // Each row breaks one field: a one-letter name, a seven-digit phone, or a two-character
        // car number.
        String[][] bad = {{"K", "01022223333", "123"}, {"Kim", "0102222", "123"}, {"Kim", "01022223333", "12"}};
        for (String[] b : bad) {
            fill(form, b[0], b[1], "Sonata", b[2]);
            form.findViewById(R.id.btnPost_member).performClick();
            idle();
            assertEquals(form.getString(R.string.msg_member_currect_ok), ShadowToast.getTextOfLatestToast());
            // read("member") stays null after every attempt, so no invalid row is written.
            assertNull(read("member"));
        }
    }
}
