/*
 * Checks that the back key on MainActivity only opens a confirmation, and that OK then finishes
 * the screen. On exit the shop's groups entry gets a timestamp for an ordinary user, but none for
 * a user whose etc is super.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends MainTestSupport {

    static void backAndOk(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back alone must not finish; the screen waits for the dialog's answer.
        assertFalse(main.isFinishing());
        ok();
    }

    @Test
    public void backKeyConfirmsThenStampsTheShopAndFinishes() throws Exception {
        String uid = signIn("Kim", "");
        shop(uid, "Best Shop", "Kim", "입고,출고", "20");
        MainActivity main = startMain();

        backAndOk(main);
        // The stamp must be eight digits, an underscore and six digits.
        assertTrue(((String) read("groups/" + uid + "/timestamp")).matches("\\d{8}_\\d{6}"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void superUserLeavesNoTimestamp() throws Exception {
        String uid = signIn("Admin", "super");
        shop(uid, "Head Office", "Admin", "입고,출고", "20");
        MainActivity main = startMain();

        backAndOk(main);
        assertNull(read("groups/" + uid + "/timestamp"));
        assertTrue(main.isFinishing());
    }
}
