/*
 * Checks the stage change from the main screen: the first row's dialog leads to member_mod, which
 * shows the car's current stage. Picking a stage from the shop's list and posting rewrites part_nm
 * and leaves member_name unchanged.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: member_mod, from the main screen's car dialog, writes the stage picked from the shop's list. */
@RunWith(RobolectricTestRunner.class)
public class ChangeStageTest extends ShopTestBase {

    @Test
    public void pickedStageIsWrittenAsPartNm() throws Exception {
        MainActivity main = leaderOnMain();
        String key = car(leader, "Kim", "01022223333", "Sonata", "123", "2024.03.01", "입고");
        tapRow((ListView) main.findViewById(R.id.ListView1_main_member), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 공정상태변경
        member_mod mod = follow(main, member_mod.class);
        assertEquals("입고", ((EditText) mod.findViewById(R.id.epart_nm_mod)).getText().toString());

        mod.btnFindpartClick(null);
        // Index 1 is asserted just below to be 판금, so this depends on the order of the shop's
        // stage list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("판금", ((EditText) mod.findViewById(R.id.epart_nm_mod)).getText().toString());
        mod.btnPost_member_mod(null);
        // Runs pending looper work so the post's database write is visible to the reads that
        // follow.
        idle();

        assertEquals("판금", read("member/" + key + "/part_nm"));
        // The name must survive the post, which shows it changes the stage and keeps the other
        // fields.
        assertEquals("Kim", read("member/" + key + "/member_name"));
    }
}
