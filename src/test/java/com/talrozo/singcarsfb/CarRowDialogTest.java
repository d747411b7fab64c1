/*
 * Exercises the dialog that opens when a row in member_main is tapped. The tests cover editing
 * through the member form, the leader deleting a car with all its work records and files, an
 * employee being refused deletion, calling the customer, and marking the car received. Each test
 * seeds data through the database, runs tapAndClick, and then reads the database, storage or local
 * files back.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Jobs of a row of member_main: edit, delete, call, mark as received. */
@RunWith(RobolectricTestRunner.class)
public class CarRowDialogTest extends ShopTestBase {

    /** Opens member_main from the drawer, taps the first row and clicks a button of its dialog. */
    private member_main tapAndClick(MainActivity main, int button) {
        drawer(main, R.id.nav_settings_member);
        member_main cars = follow(main, member_main.class);
        tapRow((ListView) cars.findViewById(R.id.ListView1_Phone_mmber), 0);
        // The row tap opens this dialog; the button is found in its layout by id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(button).performClick();
        // Lets the database writes started by the button finish before the caller checks them.
        idle();
        return cars;
    }

    /**
     * Seeds a work record under work/<leader>/<carKey> plus an empty file at the same path in
     * storage, so a delete can be checked in both places.
     */
    private String work(String carKey, String filename) throws Exception {
        DatabaseReference w = ref("work/" + leader + "/" + carKey).push();
        w.setValue(new Work(w.getKey(), leader, "Sing", "Sonata", "123", filename, "uri", "desc", "입고"), null);
        File stored = new File(storage.getRoot(), "work/" + leader + "/" + carKey + "/" + filename);
        stored.getParentFile().mkdirs();
        assertTrue(stored.createNewFile());
        idle();
        return w.getKey();
    }

    @Test
    public void editOpensFilledFormAndPostRewritesTheCar() throws Exception {
        MainActivity main = leaderOnMain();
        String key = car(leader, "Kim", "01022223333", "Sonata", "123", "2024.03.01", "판금");
        member_main cars = tapAndClick(main, R.id.btn_work_mod_member);
        Intent toForm = shadowOf(cars).getNextStartedActivity();
        // The "mod" extra is what tells the member form it is editing an existing car.
        assertEquals("mod", toForm.getStringExtra("mod"));
        member form = Robolectric.buildActivity(member.class, toForm).setup().get();
        assertEquals("Kim", ((EditText) form.findViewById(R.id.emember_name)).getText().toString());
        assertEquals("123", ((EditText) form.findViewById(R.id.ecarnum)).getText().toString());

        ((EditText) form.findViewById(R.id.ephone_number)).setText("01099998888");
        form.findViewById(R.id.btnPost_member).performClick();
        idle();

        Map<?, ?> all = (Map<?, ?>) read("member");
        // Posting rewrites the existing entry instead of adding one: there is still a single car,
        // under the same key.
        assertEquals(1, all.size());
        assertEquals("01099998888", read("member/" + key + "/phone_number"));
        assertEquals(key, read("member/" + key + "/memberid"));
        // The stage is kept, even though the form only changed the phone number.
        assertEquals("판금", read("member/" + key + "/part_nm"));
        assertEquals(1, shadowOf(form).getResultCode());
    }

    @Test
    public void leaderDeleteRemovesCarWorksFilesAndLocalPhotos() throws Exception {
        MainActivity main = leaderOnMain();
        String key = car(leader, "Kim", "01022223333", "Sonata", "123", "2024.03.01", "판금");
        // "Sonata_123" is the car name and number joined by "_", the folder the work records and
        // photos live under.
        work("Sonata_123", "a.jpg");
        work("Sonata_123", "b.jpg");
        File photo = new File(new cmf().getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/Sonata_123", app), "IMG_1.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        // A photo of another car, which the delete must leave untouched.
        File otherCar = new File(new cmf().getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/Ray_78", app), "IMG_2.jpg");
        otherCar.getParentFile().mkdirs();
        assertTrue(otherCar.createNewFile());

        member_main cars = tapAndClick(main, R.id.btn_work_delete_member);

        assertNull(read("member/" + key));
        assertNull(read("work/" + leader + "/Sonata_123"));
        assertFalse(new File(storage.getRoot(), "work/" + leader + "/Sonata_123/a.jpg").exists());
        assertFalse(new File(storage.getRoot(), "work/" + leader + "/Sonata_123/b.jpg").exists());
        assertFalse(photo.exists());
        // Only the deleted car's local folder is cleared.
        assertTrue(otherCar.exists());
        assertTrue(cars.isFinishing());
        assertEquals(member_main.SUCCESS, shadowOf(cars).getResultCode());
    }

    @Test
    public void employeeCannotDelete() throws Exception {
        // The leader is replaced by Lee, and Kim is only an employee of Lee's shop.
        leader = user(email("lee"), "pw1234", "Lee", "01011112222", "");
        shop(leader, "Sing", "Lee", "입고,판금,출고", "10");
        String kim = user(email("kim"), "pw1234", "Kim", "01077778888", "");
        emp(leader, kim, "Sing", "Kim", "01077778888", "<직원>");
        String key = car(leader, "Park", "01022223333", "Sonata", "123", "2024.03.01", "판금");
        MainActivity main = onMain("Kim", "01077778888", kim);

        member_main cars = tapAndClick(main, R.id.btn_work_delete_member);

        assertEquals(cars.getString(R.string.msg_leader_delgrant), ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast, and the car's entry is still in the database.
        assertNotNull(read("member/" + key));
    }

    @Test
    public void callStartsActionCallForThePhone() throws Exception {
        MainActivity main = leaderOnMain();
        car(leader, "Kim", "01022223333", "Sonata", "123", "2024.03.01", "판금");
        member_main cars = tapAndClick(main, R.id.btn_work_call_member);
        Intent call = shadowOf(cars).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01022223333", call.getDataString());
    }

    @Test
    public void markReceivedSetsPartToIpgo() throws Exception {
        MainActivity main = leaderOnMain();
        String key = car(leader, "Kim", "01022223333", "Sonata", "123", "2024.03.01", "판금");
        member_main cars = tapAndClick(main, R.id.btn_work_ipgo);
        // Only part_nm changes; the name check shows the rest of the entry is kept.
        assertEquals("입고", read("member/" + key + "/part_nm"));
        assertEquals("Kim", read("member/" + key + "/member_name"));
        assertTrue(cars.isFinishing());
    }
}
