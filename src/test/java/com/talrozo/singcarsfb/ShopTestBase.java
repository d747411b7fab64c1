package com.talrozo.singcarsfb;


import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.models.Member;

import org.robolectric.Robolectric;

/** Helpers for the car and employee jobs: a signed-in user on the main screen, cars seeded as the member form writes them. */
public abstract class ShopTestBase extends AppTestBase {
    private static int accounts;
    protected String leader;
    protected String leaderEmp;

    /** A fresh e-mail each time: the auth stand-in keeps its accounts for the whole run. */
    protected static String email(String name) {
        return name + (accounts++) + "@sing.kr";
    }

    /** The leader of shop "Sing" (stages 입고,판금,출고) on the main screen. */
    protected MainActivity leaderOnMain() throws Exception {
        leader = user(email("lee"), "pw1234", "Lee", "01011112222", "");
        leaderEmp = shop(leader, "Sing", "Lee", "입고,판금,출고", "10");
        return onMain("Lee", "01011112222", leader);
    }

    protected MainActivity onMain(String name, String tel, String uid) throws Exception {
        settingsFile(name, tel, uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** A car of shop gr_cd, as the member form writes it; returns its key. */
    protected static String car(String gr_cd, String name, String phone, String carname, String carnum, String out_dt, String part) {
        // push() makes a new unique key, and that key is stored both as the record's key and as
        // its first field.
        DatabaseReference m = ref("member").push();
        m.setValue(new Member(m.getKey(), gr_cd, gr_cd, phone, "Sing", name, "memo", "ins", "rent", carnum, carname,
                part, "2024.01.02", out_dt, 0), null);
        idle();
        return m.getKey();
    }

    protected static void tapRow(ListView list, int position) {
        // Builds the row's view and passes its position and item id to the list's click handling,
        // as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }
}
