/*
 * Robolectric tests of the delete actions in the super user's shop manager. ShopManagerTestBase
 * seeds shops with a leaving timestamp, and photo records with matching storage files. Each test
 * opens groupmgr_main as the super user, taps a shop's row and a dialog button, then checks the
 * database and storage. They fix the photo cut-off at 30 days kept and 31 deleted, and the shop
 * cut-off at 180 kept and 181 deleted. They also cover account deletion by password and a member
 * delete with no car picked.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.models.Member;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deleting a shop's old photos, and deleting a shop past const_max_db days. */
@RunWith(RobolectricTestRunner.class)
public class ShopDeleteTest extends ShopManagerTestBase {

    /**
     * The car key under work/<gr_cd>. Photo file names carry the car and the age in days.
     */
    static final String CAR = "Sonata_12ga3456";

    @Test
    public void deletesPhotosOverConstMaxPhotoDays() throws Exception {
        String a = leaderShop("a", "Shop A", 1);
        // A 30-day photo is kept and 31 days is removed. The 90-day Avante photo is that car's
        // only one.
        String kept = photo(a, CAR, 30);
        String old = photo(a, CAR, 31);
        String old2 = photo(a, "Avante_34na5678", 90);
        groupmgr_main activity = openAsSuper();

        tapShopThen(activity, "Shop A", R.id.btn_del_overphoto);

        assertFalse(stored(a, CAR, old).exists());
        assertFalse(stored(a, "Avante_34na5678", old2).exists());
        assertTrue(stored(a, CAR, kept).exists());
        // A car whose photos are all removed loses its whole work node.
        assertNull(read("work/" + a + "/Avante_34na5678"));
        assertEquals(1, ((Map<?, ?>) read("work/" + a + "/" + CAR)).size());
        // The row's photo count refreshes to the one photo left.
        assertEquals("1", text(row(activity, "Shop A"), R.id.item_click_groupmgr_row_tv_carnum));
    }

    @Test
    public void deletesShopPastConstMaxDbDays() throws Exception {
        String a = leaderShop("a", "Shop A", 181);
        String file = photo(a, CAR, 2);
        // Shop A gets a staff account, an emps entry and a member car. This shows that deleting
        // the group also clears member and the users records of both the leader and the staff.
        String staff = user(mail("staff"), "secret1", "Staff", "01033334444", "");
        emp(a, staff, "Shop A", "Staff", "01033334444", "");
        DatabaseReference m = ref("member").push();
        m.setValue(new Member(m.getKey(), a, a, "01055556666", "Shop A", "Kim", "", "", "", "12ga3456", "Sonata",
                "입고", "20240101", "", 1));
        String b = leaderShop("b", "Shop B", 1);
        String fileB = photo(b, CAR, 2);
        groupmgr_main activity = openAsSuper();

        tapShopThen(activity, "Shop A", R.id.btn_del_group);

        assertNull(read("work/" + a));
        assertFalse(stored(a, CAR, file).exists());
        assertNull(read("groups/" + a));
        assertNull(read("member"));
        assertNull(read("users/" + a));
        assertNull(read("users/" + staff));
        // Exactly one emps entry survives, so Shop A's staff entry is gone while Shop B's data
        // stays.
        assertEquals(1, ((Map<?, ?>) read("emps")).size());
        assertNotNull(read("groups/" + b));
        assertNotNull(read("users/" + b));
        assertTrue(stored(b, CAR, fileB).exists());
        ListView list = activity.findViewById(R.id.ListView1_groupmgr);
        assertEquals(1, list.getAdapter().getCount());
        // The deleted shop also leaves the list, which puts Shop B at position 0.
        assertEquals(0, position(list, "Shop B"));
    }

    @Test
    public void keepsShopAtConstMaxDbDays() {
        // At exactly 180 days the shop stays, the boundary next to the 181-day case above.
        String a = leaderShop("a", "Shop A", 180);
        tapShopThen(openAsSuper(), "Shop A", R.id.btn_del_group);
        assertNotNull(read("groups/" + a));
        assertNotNull(read("users/" + a));
    }

    @Test
    public void accountIsDeletedOnlyWithItsOwnPassword() {
        groupmgr_main activity = openAsSuper();
        // A wrong password leaves the super user signed in. Only the matching password deletes the
        // account.
        activity.user_delete(mail("super"), "wrong1");
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        activity.user_delete(mail("super"), "secret1");
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void memberDeleteWithNoPickedCarKeepsEveryCar() {
        String a = leaderShop("a", "Shop A", 1);
        DatabaseReference m = ref("member").push();
        m.setValue(new Member(m.getKey(), a, a, "01055556666", "Shop A", "Kim", "", "", "", "12ga3456", "Sonata",
                "입고", "20240101", "", 1));
        groupmgr_main activity = openAsSuper();
        app.setName("Super");
        // Confirms the member delete with no car ticked, so the seeded member record must remain.
        activity.btn_del_member_div_yes(0);
        idle();
        assertNotNull(read("member/" + m.getKey()));
    }
}
