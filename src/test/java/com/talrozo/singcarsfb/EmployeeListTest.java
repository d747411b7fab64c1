/*
 * Covers emp_main as reached from MainActivity's drawer by a shop leader with one added employee.
 * openEmps must run first: it stores the main screen and the employee's emps key in fields so
 * tests can reopen the list and read that entry back. click taps the employee's row and presses
 * one button of the row dialog. The tests cover the list rows, call and SMS intents, grant and
 * delete by the leader, refusal once the user is no longer leader, and closing the screen when
 * contacts permission is refused.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of emp_main: the list, a row's dialog (call, SMS, delete, grant) and the contacts permission. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeListTest extends ShopTestBase {
    /**
     * Key of the employee's emps entry, set by openEmps and read back after grant or delete.
     */
    private String kimEmp;
    /**
     * Kept so a test can open the drawer again after emp_main has finished.
     */
    private MainActivity main;

    private emp_main openEmps() throws Exception {
        main = leaderOnMain();
        String kim = user(email("kim"), "pw1234", "Kim", "01077778888", "");
        kimEmp = emp(leader, kim, "Sing", "Kim", "01077778888", "<직원>");
        drawer(main, R.id.nav_settings_emp);
        return follow(main, emp_main.class);
    }

    /** Taps Kim's row (the second) and clicks a button of its dialog. */
    private void click(emp_main emps, int button) {
        tapRow((ListView) emps.findViewById(R.id.ListView1_Phone_emp), 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The buttons live in the dialog's own view, so they are looked up there and not in the
        // activity.
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void leaderSeesNamesAndRoles() throws Exception {
        emp_main emps = openEmps();
        ListView list = emps.findViewById(R.id.ListView1_Phone_emp);
        // Two rows: the leader's own entry and the one added employee.
        assertEquals(2, list.getAdapter().getCount());
        // Asking the adapter for the view builds the row directly, without waiting for a layout
        // pass.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Kim", ((TextView) row.findViewById(R.id.item_click_emp_row_tv_name)).getText().toString());
        assertEquals("<직원>", ((TextView) row.findViewById(R.id.item_click_emp_row_tv_etc)).getText().toString());
    }

    @Test
    public void callAndSmsOpenForTheEmployeesPhone() throws Exception {
        emp_main emps = openEmps();
        // The btn_work_mod button places the call: an ACTION_CALL to tel: followed by the
        // employee's stored phone.
        click(emps, R.id.btn_work_mod);
        Intent call = shadowOf(emps).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01077778888", call.getDataString());

        // The SMS goes out as ACTION_VIEW with the mms-sms type and the phone in the address
        // extra.
        click(emps, R.id.btn_work_sms);
        Intent sms = shadowOf(emps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("01077778888", sms.getStringExtra("address"));
    }

    @Test
    public void leaderDeletesAndGrants() throws Exception {
        emp_main emps = openEmps();
        click(emps, R.id.btn_work_grant);
        // Granting writes leader2 into the employee's etc and closes the list.
        assertEquals("leader2", read("emps/" + kimEmp + "/etc"));
        assertTrue(emps.isFinishing());

        // The list closed after the grant, so it is reopened from the drawer before deleting.
        drawer(main, R.id.nav_settings_emp);
        emps = follow(main, emp_main.class);
        click(emps, R.id.btn_work_del);
        // Delete removes the whole emps entry, not just a field.
        assertNull(read("emps/" + kimEmp));
        assertTrue(emps.isFinishing());
    }

    @Test
    public void noLongerLeaderIsRefusedDeleteAndGrant() throws Exception {
        emp_main emps = openEmps();
        // Demoting the leader's own entry after the list is open shows the leader check is made at
        // click time, not when the screen opened.
        ref("emps/" + leaderEmp + "/etc").setValue("leader2", null);
        idle();

        click(emps, R.id.btn_work_del);
        assertEquals(emps.getString(R.string.msg_leader_delgrant), ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees a toast from the grant click, not the one left by
        // delete.
        ShadowToast.reset();
        click(emps, R.id.btn_work_grant);
        assertEquals(emps.getString(R.string.msg_leader_delgrant), ShadowToast.getTextOfLatestToast());
        assertNotNull(read("emps/" + kimEmp));
        assertEquals("<직원>", read("emps/" + kimEmp + "/etc"));
    }

    @Test
    public void refusedContactsPermissionClosesTheScreen() throws Exception {
        // Denying beforehand makes emp_main request the permissions when it opens.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        emp_main emps = openEmps();
        String[] asked = shadowOf(emps).getLastRequestedPermission().requestedPermissions;
        // The denial is delivered by hand, with one result per permission in the order they were
        // asked.
        emps.onRequestPermissionsResult(emps.REQUEST_CONTACTS, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(emps.getString(R.string.msg_emp_obtain_grant), ShadowToast.getTextOfLatestToast());
        assertTrue(emps.isFinishing());
    }
}
