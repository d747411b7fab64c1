/*
 * Robolectric tests of the drawer's self-remove action. Each test seeds the database through the
 * MainTestSupport helpers and starts MainActivity, then checks database paths, whether Firebase
 * Auth still accepts the account and whether the activity is finishing. A leader whose shop still
 * has employees, cars or work records is refused with a toast for each. A leader of an empty shop
 * removes the groups, emps and users records, while an employee removes only their own records.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfRemoveTest extends MainTestSupport {

    /**
     * Picks the temporary self-remove item from MainActivity's drawer and confirms it with ok().
     * The tests call it again on the same activity, and each call checks the shop anew.
     */
    static void selfRemove(MainActivity main) {
        drawer(main, R.id.action_temp_self_remove);
        ok();
    }

    @Test
    public void leaderWithAnEmptyShopRemovesShopAndSelf() throws Exception {
        String uid = signIn("Kim", "");
        app.setPassword(""); // an automatic sign-in types no password
        String empKey = shop(uid, "Best Shop", "Kim", "입고,출고", "20");
        MainActivity main = startMain();

        selfRemove(main);
        assertNull(read("groups/" + uid));
        assertNull(read("emps/" + empKey));
        assertNull(read("users/" + uid));
        // A fresh sign-in with the test password must fail, which shows the Auth account itself is
        // gone and not just its database records.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "pw1234").isSuccessful());
        assertTrue(main.isFinishing());
    }

    @Test
    public void leaderWithEmpsCarsOrWorkIsRefused() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,출고", "20");
        String emp = emp(uid, "someone", "Best Shop", "Lee", "01033334444", "emp");
        String car = car(uid, "Park", "5678", "입고", "20240301");
        ref("work/" + uid + "/Sonata_5678").push().setValue("IMG_1.jpg");
        MainActivity main = startMain();

        // Refusals come in a fixed order: employees, then cars under member, then work photos.
        // Removing each blocker in turn brings up the next message.
        selfRemove(main);
        assertEquals(main.getString(R.string.err_emp), ShadowToast.getTextOfLatestToast());
        ref("emps/" + emp).removeValue();
        selfRemove(main);
        assertEquals(main.getString(R.string.err_member), ShadowToast.getTextOfLatestToast());
        ref("member/" + car).removeValue();
        selfRemove(main);
        assertEquals(main.getString(R.string.err_work), ShadowToast.getTextOfLatestToast());
        // After three refusals the user's record is still there.
        assertNotNull(read("users/" + uid));
    }

    @Test
    public void employeeRemovesOnlySelf() throws Exception {
        String leader = signIn("Kim", "");
        shop(leader, "Best Shop", "Kim", "입고,출고", "20");
        String uid = signIn("Lee", "");
        app.setPassword("pw1234"); // sign-in keeps the typed password
        String empKey = emp(leader, uid, "Best Shop", "Lee", "01033334444", "emp");
        ref("users/" + uid + "/password").removeValue(); // sign-up keeps no password in the record
        MainActivity main = startMain();

        selfRemove(main);
        assertNull(read("emps/" + empKey));
        assertNull(read("users/" + uid));
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "pw1234").isSuccessful());
        // An employee's removal leaves the leader's group in place.
        assertNotNull(read("groups/" + leader));
        assertTrue(main.isFinishing());
    }
}
