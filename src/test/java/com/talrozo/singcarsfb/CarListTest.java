/*
 * Checks member_main, the shop's car list opened from the drawer. Cars are seeded with out dates
 * and a shop, and the list must show only this shop's cars, sorted by out date. It must also track
 * database edits and removals while it is open, and filter by name, car name or car number.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job: the shop's cars listed from the drawer, sorted by out date, following the database, and searched. */
@RunWith(RobolectricTestRunner.class)
public class CarListTest extends ShopTestBase {

    /**
     * Joins each adapter row's member name with single spaces, so an order can be checked in one
     * comparison.
     */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((DataPhone) list.getAdapter().getItem(i)).getMember_name()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void drawerListsShopCarsByOutDateAndFollowsChanges() throws Exception {
        MainActivity main = leaderOnMain();
        car(leader, "Kim", "01022223333", "Sonata", "12가3456", "2024.03.01", "입고");
        String park = car(leader, "Park", "01033334444", "Avante", "34나5678", "2024.02.01", "판금");
        // This car belongs to another shop and must not appear.
        car("otherShop", "Choi", "01044445555", "K5", "56다7890", "2024.01.01", "입고");

        drawer(main, R.id.nav_settings_member);
        member_main cars = follow(main, member_main.class);
        ListView list = cars.findViewById(R.id.ListView1_Phone_mmber);
        // Oldest out date first: Park's 2024.02.01 comes before Kim's 2024.03.01.
        assertEquals("Park Kim", names(list));

        car(leader, "Lim", "01055556666", "Ray", "78라1234", "2024.01.15", "입고");
        ref("member/" + park + "/member_name").setValue("Parks", null);
        idle();
        // Lim's 2024.01.15 sorts first, and Park's renamed row shows without reopening the screen.
        assertEquals("Lim Parks Kim", names(list));

        ref("member/" + park).removeValue();
        idle();
        assertEquals("Lim Kim", names(list));
    }

    @Test
    public void searchKeepsNameCarNameOrNumberMatches() throws Exception {
        MainActivity main = leaderOnMain();
        car(leader, "Kim", "01022223333", "Sonata", "12가3456", "2024.03.01", "입고");
        car(leader, "Park", "01033334444", "Avante", "34나5678", "2024.02.01", "판금");
        car(leader, "Lee", "01055556666", "Ray", "78라1234", "2024.01.15", "입고");
        drawer(main, R.id.nav_settings_member);
        member_main cars = follow(main, member_main.class);
        ListView list = cars.findViewById(R.id.ListView1_Phone_mmber);
        EditText find = cars.findViewById(R.id.eFind);

        find.setText("Kim");
        cars.btnFind_Member(find);
        assertEquals("Kim", names(list));
        find.setText("vant");
        cars.btnFind_Member(find);
        assertEquals("Park", names(list));
        // Only Lee's car number 78라1234 contains "1234"; no other name, car name or number does.
        find.setText("1234");
        cars.btnFind_Member(find);
        assertEquals("Lee", names(list));

        find.setText("");
        cars.btnFind_Member(find);
        assertEquals(cars.getString(R.string.msg_one_char_over), ShadowToast.getTextOfLatestToast());
        // An empty query only shows a toast and leaves the previous result in place.
        assertEquals("Lee", names(list));
    }
}
