/*
 * Checks that a shop leader can add a registered user as an employee by picking them from the
 * phone's contacts. A fake contacts provider supplies three numbers, and ContactListActivity
 * should show only the one that matches a registered user. Set-up opens the contacts screen from
 * emp_main and keeps the launching intent. handBack then routes the picked result back into
 * emp_main, which is where the emps entry is written. Each test starts from that open contacts
 * screen.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job: a leader adds an employee, picked in ContactListActivity among the phone's contacts who are registered users. */
@RunWith(RobolectricTestRunner.class)
public class AddEmployeeTest extends ShopTestBase {

    /** The phone's contacts, as the contacts provider serves them. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any other URI gets no cursor, so only phone-number lookups see these rows.
            if (!Phone.CONTENT_URI.equals(uri)) return null;
            // Values are placed by position, so each row needs exactly as many entries as the
            // caller's projection has columns, or MatrixCursor rejects it.
            MatrixCursor rows = new MatrixCursor(projection);
            // Kimmy's number is Kim's registered 01077778888 once its dashes are dropped, so this
            // is the only row the tests expect to be listed.
            rows.addRow(new Object[]{1L, "010-7777-8888", "Kimmy"});
            // Stranger's number belongs to no user, and the tests expect this row to be filtered
            // out.
            rows.addRow(new Object[]{2L, "010-0000-0000", "Stranger"});
            rows.addRow(new Object[]{3L, "7777-8888", "Landline"});
            return rows;
        }

        /**
         * Only query matters to these tests; the remaining provider methods are inert stubs.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Kim's uid, used to find the new emps entry and to seed an entry in another shop.
     */
    private String kim;
    private emp_main emps;
    /**
     * The intent emp_main started, kept so the contacts result can be delivered back against that
     * same request.
     */
    private Intent toContacts;
    private ActivityController<ContactListActivity> contactsScreen;
    private ContactListActivity contacts;

    @Before
    public void openContacts() throws Exception {
        // The provider is registered before ContactListActivity is built, so the screen's contact
        // query reaches PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = leaderOnMain();
        // Kim must exist as a user before the contacts screen opens, because the list is matched
        // against users when the screen starts.
        kim = user(email("kim"), "pw1234", "Kim", "01077778888", "");
        drawer(main, R.id.nav_settings_emp);
        emps = follow(main, emp_main.class);
        emps.btnSendContact(null);
        toContacts = shadowOf(emps).getNextStartedActivity();
        contactsScreen = Robolectric.buildActivity(ContactListActivity.class, toContacts).setup();
        contacts = contactsScreen.get();
        // Runs the database callbacks posted during setup, which fill the contact list.
        idle();
    }

    private void handBack() {
        assertTrue(contacts.isFinishing());
        // ContactListActivity must finish with result code 1; emp_main receives whatever code is
        // passed to receiveResult.
        assertEquals(1, shadowOf(contacts).getResultCode());
        // Delivers the picked contact to emp_main's result handler, which then writes to emps;
        // idle lets that write complete.
        shadowOf(emps).receiveResult(toContacts, 1, shadowOf(contacts).getResultIntent());
        idle();
    }

    @Test
    public void rowTapAddsThePickedUser() {
        contacts.btnFind(null);
        ListView list = contacts.findViewById(R.id.lv_contactlist);
        // Of the three provider rows, only Kimmy matches a user.
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        Intent picked = shadowOf(contacts).getResultIntent();
        assertEquals("01077778888", picked.getStringExtra(emp_main.SELECTED_PHONE));
        // The shown name joins the contact's name and the user's name with "_": "Kimmy" and "Kim"
        // give "Kimmy_Kim".
        assertEquals("Kimmy_Kim", picked.getStringExtra(emp_main.SELECTED_NAME));
        handBack();

        Map<?, ?> all = (Map<?, ?>) read("emps");
        // One entry already existed, so two entries means exactly one employee was added.
        assertEquals(2, all.size());
        Map<?, ?> emp = null;
        for (Object e : all.values()) {
            if (kim.equals(((Map<?, ?>) e).get("userid"))) emp = (Map<?, ?>) e;
        }
        assertNotNull(emp);
        // gr_cd is the shop key, which here is the leader's uid.
        assertEquals(leader, emp.get("gr_cd"));
        assertEquals("Kim", emp.get("member_name"));
        assertEquals("01077778888", emp.get("phone_number"));
        assertEquals(2, ((ListView) emps.findViewById(R.id.ListView1_Phone_emp)).getAdapter().getCount());
    }

    @Test
    public void addButtonHandsOverTheUserAndAnEmployeeElsewhereIsRefused() {
        // Kim is already an employee of another shop before the pick is made.
        emp("otherShop", kim, "Other", "Kim", "01077778888", "<직원>");
        ListView list = contacts.findViewById(R.id.lv_contactlist);
        // getView builds a fresh row view, so clicking its add button runs the row's own handler
        // without a layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add_contact).performClick();
        assertEquals(kim, shadowOf(contacts).getResultIntent().getStringExtra(emp_main.SELECTED_USERID));
        handBack();

        assertEquals(emps.getString(R.string.msg_emp_other_exist), ShadowToast.getTextOfLatestToast());
        // The count is unchanged: the seeded entry plus the one already there, and no new
        // employee.
        assertEquals(2, ((Map<?, ?>) read("emps")).size());
    }

    @Test
    public void aNumberInsideAUsersNumberLinksNoOne() {
        // "7777-8888", kept without its area code, lies inside Kim's number 01077778888.
        ListView list = contacts.findViewById(R.id.lv_contactlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kimmy_Kim", ((Contact) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void restartedScreenShowsNoStaleRow() {
        ListView list = contacts.findViewById(R.id.lv_contactlist);
        // One row is laid out straight after setup.
        assertEquals(1, list.getChildCount());
        contactsScreen.pause().stop().restart().start().resume();
        idle();
        // After the restart the adapter is empty and no child views remain, so no row from the
        // first start is still shown.
        assertEquals(0, list.getCount());
        assertEquals(0, list.getChildCount());
    }
}
