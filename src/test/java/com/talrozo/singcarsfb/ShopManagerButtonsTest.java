/*
 * Robolectric tests of three groupmgr_main buttons, each found by its label text. Adding a car
 * opens the member form in insert mode, log out clears the Firebase user, and search with empty
 * text shows a toast asking for at least one character.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The shop manager's buttons: add a car, log out, search. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerButtonsTest extends ShopManagerTestBase {

    /**
     * Clicks the first view in the window whose text matches the string, then drains queued work.
     * It throws IndexOutOfBoundsException if no view shows that text.
     */
    static void click(groupmgr_main activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void addCarOpensMemberFormToInsert() {
        groupmgr_main activity = openAsSuper();
        click(activity, R.string.member_add);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(member.class.getName(), intent.getComponent().getClassName());
        assertEquals("ins", intent.getStringExtra("mod"));
        // Building member from that intent shows the form can start in insert mode.
        assertNotNull(Robolectric.buildActivity(member.class, intent).setup().get());
    }

    @Test
    public void logOutSignsOut() {
        groupmgr_main activity = openAsSuper();
        click(activity, R.string.lay_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void searchWithEmptyTextAsksForOneCharacter() {
        groupmgr_main activity = openAsSuper();
        click(activity, R.string.lay_find);
        assertEquals(activity.getString(R.string.msg_one_char_over), ShadowToast.getTextOfLatestToast());
    }
}
