/*
 * Checks the "업무 선택" task dialog that opens when a car on the main screen is tapped. The static
 * task helper taps the first car, confirms the dialog title, picks an item and returns the
 * activity started for a result. Item 0 opens the photo screen with the car's extras, and item 1
 * opens member_mod for changing the car's stage.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CarTasksTest extends MainTestSupport {

    /** Taps the first car of the main list and picks a task in the "업무 선택" dialog; returns what it started. */
    static Intent task(MainActivity main, int item) {
        shadowOf((ListView) main.findViewById(R.id.ListView1_main_member)).performItemClick(0);
        idle();
        // The title check makes sure the pick goes to the task dialog and not to some other
        // dialog.
        assertEquals("업무 선택", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pick(item);
        // Tasks are started for a result, so the intent is read from the for-result queue.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photoWorkOpensThePhotoScreenForThatCar() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,판금,출고", "20");
        String id = car(uid, "Lee", "1234", "판금", "20240305");
        MainActivity main = startMain();

        Intent photo = task(main, 0);
        assertEquals(SDrive_PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(id, photo.getStringExtra("memberid"));
        assertEquals("1234", photo.getStringExtra("carnum"));
        assertEquals("Sonata", photo.getStringExtra("carname"));
        // The work file name is "work_" plus the car name and number, plus ".txt": Sonata and 1234
        // give work_Sonata_1234.txt.
        assertEquals("work_Sonata_1234.txt", app.getWork_file_nm());

        car(uid, "Park", "5678", "판금", "20240306");
        // Tapping the second car without picking a task already updates the work file name, to
        // 5678.
        shadowOf((ListView) main.findViewById(R.id.ListView1_main_member)).performItemClick(1);
        idle();
        assertEquals("work_Sonata_5678.txt", app.getWork_file_nm());
    }

    @Test
    public void stageChangeWritesPartAndTheListFollows() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,판금,출고", "20");
        String id = car(uid, "Lee", "1234", "입고", "20240305");
        MainActivity main = startMain();

        Intent mod = task(main, 1);
        assertEquals(member_mod.class.getName(), mod.getComponent().getClassName());
        assertEquals(id, mod.getStringExtra("memberid"));
        member_mod screen = Robolectric.buildActivity(member_mod.class, mod).setup().get();
        click(screen, R.string.lay_part_sel);
        // Index 1 of the shop's stages "입고,판금,출고" is 판금.
        pick(1); // 입고, 판금, 출고
        click(screen, R.string.lay_save);

        assertEquals("판금", read("member/" + id + "/part_nm"));
        assertTrue(screen.isFinishing());
        // The main screen's shared list already shows the new stage, without a reload.
        assertEquals("판금", app.mList_Member.get(0).getPart_nm());
    }
}
