/*
 * Drives MainActivity against the database: the shop header, the upload counter and the car list
 * held in app.mList_Member, with live updates as member and work entries change. The list keeps
 * only the shop's cars that are not at 출고, ordered by out_dt. Other tests cover a user with no
 * shop, the stage filter staying applied through updates, and observerMember2 for a given shop
 * code. They also cover the storage-check broadcasts, the settings button of the permission
 * dialog, and closing the screen when storage permission is refused.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestSupport {

    @Test
    public void headerAndCarListFollowTheDatabase() throws Exception {
        String uid = signIn("Kim", "");
        // The last argument acts as the upload limit: with 1, one photo shows 1/1 and a second
        // exceeds it.
        shop(uid, "Best Shop", "Kim", "입고,판금,출고", "1");
        car(uid, "Lee", "1234", "판금", "20240305");
        String park = car(uid, "Park", "5678", "입고", "20240301");
        // A car already at 출고 and a car of another shop must both stay out of the list.
        car(uid, "Gone", "9999", "출고", "20240302");
        car("otherShop", "Other", "1111", "입고", "20240302");
        // Photos are counted from the work entries under the shop's uid.
        ref("work/" + uid + "/Sonata_1234").push().setValue("IMG_1.jpg");
        MainActivity main = startMain();

        assertEquals("Best Shop", text(main, R.id.name));
        assertEquals("대표: Kim", text(main, R.id.website));
        assertEquals("업로드: 1/1", text(main, R.id.txtcnt));
        // Ordered by out_dt as text: 20240301 comes before 20240305.
        assertEquals(Arrays.asList("Park", "Lee"), shown());

        String choi = car(uid, "Choi", "4321", "도장", "20240303");
        // A new car with out_dt 20240303 slots between the two existing ones without a restart.
        assertEquals(Arrays.asList("Park", "Choi", "Lee"), shown());
        ref("member/" + park + "/part_nm").setValue("출고");
        ref("member/" + choi).removeValue();
        ref("work/" + uid + "/Sonata_1234").push().setValue("IMG_2.jpg");
        idle();
        // The car moved to 출고 and the removed car both drop out, leaving one.
        assertEquals(Arrays.asList("Lee"), shown());
        assertEquals(1, main.LvPhoneMain.getAdapter().getCount());
        // A second photo against a limit of 1 switches the counter to the over-limit text and
        // raises a toast.
        assertEquals("업로드: 업로드 한도 초과", text(main, R.id.txtcnt));
        assertEquals(main.getString(R.string.msg_main_exceed_size), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutShopIsAskedToRegisterIt() throws Exception {
        signIn("Kim", "");
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.msg_main_compay_contain), text(main, R.id.name));
        String before = main.getString(R.string.msg_main_compay_before);

        main.findViewById(R.id.fab).performClick();
        assertEquals(before, ShadowToast.getTextOfLatestToast());
        // Both items are refused with the same register-first toast as the floating button.
        for (int item : new int[]{R.id.nav_settings_member, R.id.nav_settings_emp}) {
            ShadowToast.reset();
            drawer(main, item);
            assertEquals(before, ShadowToast.getTextOfLatestToast());
        }
        // None of the refused actions starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void stageFilterListsOnlyThatStage() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,판금,출고", "20");
        car(uid, "Lee", "1234", "판금", "20240305");
        String park = car(uid, "Park", "5678", "입고", "20240301");
        MainActivity main = startMain();

        shadowOf(main).clickMenuItem(R.id.action_sel_part);
        pick(2); // 전체, 입고, 판금, 출고
        assertEquals(Arrays.asList("Lee"), shown());
        // Neither a new 입고 car nor the rename of a 입고 car may show while 판금 is selected.
        car(uid, "Choi", "4321", "입고", "20240303");
        ref("member/" + park + "/member_name").setValue("Park2");
        idle();
        assertEquals(Arrays.asList("Lee"), shown());

        shadowOf(main).clickMenuItem(R.id.action_sel_part);
        // Choosing the first item shows every stage again, with the rename and the new car in
        // out_dt order.
        pick(0);
        assertEquals(Arrays.asList("Park2", "Choi", "Lee"), shown());
    }

    @Test
    public void secondMemberObserverListsEachCarOnce() throws Exception {
        signIn("Kim", ""); // no shop, so only observerMember2 fills the list
        car("shopA", "Lee", "1234", "판금", "20240305");
        car("shopB", "Other", "1111", "입고", "20240302");
        startMain();

        // Fills the list from the given shop code, here shopA, and skips shopB's car.
        app.observerMember2("shopA", "main");
        idle();
        assertEquals(Arrays.asList("Lee"), shown());
        String park = car("shopA", "Park", "5678", "입고", "20240301");
        String choi = car("shopA", "Choi", "4321", "도장", "20240303");
        ref("member/" + park + "/member_name").setValue("Park2");
        ref("member/" + choi).removeValue();
        idle();
        // The renamed car appears once, the removed one is gone, and order stays by out_dt.
        assertEquals(Arrays.asList("Park2", "Lee"), shown());
    }

    @Test
    public void storageChecksAskOnlyForAScan() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.checkSDCard_File("singcarfb", "a.txt");
        app.checkSDCard_File3("singcarfb", "photo", "Sonata_1234", "a.jpg");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The two checks together send exactly four broadcasts, and each one is a media-scanner
        // scan request.
        assertEquals(4, sent.size());
        for (Intent i : sent) assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, i.getAction());
    }

    @Test
    public void permissionDialogSettingsButtonOpensAppDetails() throws Exception {
        signIn("Kim", "");
        MainActivity main = startMain();
        // The positive button of this dialog must open the app's own details page in system
        // settings.
        app.showRequestAgainDialog(main, "REQUEST_CAMERA");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void refusedPermissionClosesTheScreen() throws Exception {
        signIn("Kim", "");
        // Denied up front so MainActivity asks for storage permissions as it starts.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        // The request lists READ_EXTERNAL_STORAGE second, matching the order of PERMISSION_STORAGE
        // used below.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        // The denial is delivered by hand; a toast and finishing the screen must follow.
        main.onRequestPermissionsResult(main.REQUEST_STORAGE, main.PERMISSION_STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.msg_emp_obtain_grant), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
