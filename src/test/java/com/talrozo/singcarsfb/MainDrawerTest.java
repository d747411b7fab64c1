/*
 * Checks what MainActivity's add buttons and drawer items start for a leader with a shop;
 * started() reduces the next started intent to its short class name and its show extra, with null
 * when there is none. Other tests check that the employees item is refused to a non-leader, and
 * that the temp-file item empties the photo folder but keeps the folder. The memory item's last
 * kill request must name the other package, not the app's own.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest extends MainTestSupport {

    /**
     * A fresh user with an empty etc who owns a shop under their own uid, which makes them its
     * leader.
     */
    MainActivity leaderMain() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,출고", "20");
        return startMain();
    }

    static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // String concatenation turns a missing show extra into "null", which the drawer test
        // relies on.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("show");
    }

    @Test
    public void addButtonsOpenTheCarScreen() throws Exception {
        MainActivity main = leaderMain();
        // The floating button starts member_main with show=plus.
        main.findViewById(R.id.fab).performClick();
        assertEquals(".member_main plus", started(main));

        click(main, R.string.member_add);
        Intent plain = shadowOf(main).getNextStartedActivity();
        assertEquals(member_main.class.getName(), plain.getComponent().getClassName());
        // The text button starts member_main with no extras at all, and member_main must still
        // open without finishing.
        assertNull(plain.getExtras());
        assertFalse(Robolectric.buildActivity(member_main.class, plain).setup().get().isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = leaderMain();
        drawer(main, R.id.nav_settings_member);
        assertEquals(".member_main main", started(main));
        drawer(main, R.id.nav_settings_emp);
        assertEquals(".emp_main null", started(main));
        drawer(main, R.id.nav_settings_company);
        assertEquals(".tab_group edit", started(main));
        drawer(main, R.id.nav_settings_user);
        assertEquals(".tab_config edit", started(main));
        drawer(main, R.id.nav_help);
        assertEquals(".HelpUsActivity null", started(main));
    }

    @Test
    public void employeesMenuIsForTheLeaderOnly() throws Exception {
        String leader = signIn("Kim", "");
        shop(leader, "Best Shop", "Kim", "입고,출고", "20");
        // The second sign-in replaces the first, so the main screen runs as the employee of the
        // first user's shop.
        String uid = signIn("Lee", "");
        emp(leader, uid, "Best Shop", "Lee", "01033334444", "emp");
        MainActivity main = startMain();
        // The header shows the shop leader's name, not the signed-in employee's.
        assertEquals("대표: Kim", text(main, R.id.website));

        drawer(main, R.id.nav_settings_emp);
        assertEquals(main.getString(R.string.msg_leader_usegrant), ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast; no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tempFileDeleteEmptiesThePhotoFolder() throws Exception {
        MainActivity main = leaderMain();
        File folder = new File(new cmf().getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO, main));
        File car = new File(folder, "Sonata_1234");
        // A car subfolder holding one file, so the delete must empty nested folders as well.
        assertTrue(car.mkdirs() && new File(car, "IMG_1.jpg").createNewFile());

        drawer(main, R.id.nav_temp_filedelete);
        // The photo folder itself must survive with nothing inside it.
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void memoryDeleteKillsTheOtherProcesses() throws Exception {
        MainActivity main = leaderMain();
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own package is listed too, and the last kill request must still name only the
        // other package.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.other.app", 999999991, null),
                new ActivityManager.RunningAppProcessInfo("com.talrozo.singcarsfb", 999999990, null)));

        drawer(main, R.id.nav_memory_delete);
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
    }
}
