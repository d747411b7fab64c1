/*
 * Drives the launcher's sign-in form: signIn fills e-mail and password, clicks sign-in and idles
 * so the callbacks finish. The tests check what the Application holds after a good sign-in and
 * which screen comes next, MainActivity for an ordinary user and groupmgr_main for a "super" one.
 * They also check that a wrong password or an empty field keeps the user on the form.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in: e-mail and password on the launcher, then button_sign_in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    private SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.field_email)).setText(email);
        ((EditText) activity.findViewById(R.id.field_password)).setText(password);
        activity.findViewById(R.id.button_sign_in).performClick();
        // Sign-in finishes through callbacks, so without idling the asserts would run before the
        // user is read or the next screen is started.
        idle();
        return activity;
    }

    @Test
    public void signInReadsUserAndOpensMain() throws Exception {
        // A second user, settings file and shop are written first, so the asserts show that
        // sign-in loads the signing-in user's own record and shop name even though the settings
        // file holds someone else.
        String other = user("kim.signup@example.com", "pass10", "김철수", "01099990000", "");
        settingsFile("김철수", "01099990000", other);
        shop(other, "Kim Garage", "김철수", "입고,출고", "10");
        String uid = user("park.signin@example.com", "pass11", "박민수", "01022223333", "");
        ref("users/" + uid + "/password").removeValue(); // sign-up keeps no password in the record
        shop(uid, "Park Garage", "박민수", "입고,출고", "10");
        // Signing out keeps the launcher on its form; a user left signed in is sent straight on to
        // MainActivity, as StartupNoticeTest's signedInUserGoesOnToMain shows.
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signIn("park.signin@example.com", "pass11");
        assertEquals(uid, app.getUserid());
        assertEquals("박민수", app.getName());
        assertEquals("01022223333", app.getTel());
        assertEquals("park.signin@example.com", app.getEmail());
        // The password is expected to come from the form, since the record's password was removed
        // above.
        assertEquals("pass11", app.getPassword());
        assertTrue(activity.isFinishing());
        MainActivity main = follow(activity, MainActivity.class);
        assertEquals("Park Garage", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(uid, app.getUserid());
    }

    @Test
    public void superUserGetsGroupManager() {
        user("boss.signin@example.com", "pass22", "관리자", "01000000000", "super");
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signIn("boss.signin@example.com", "pass22");
        assertEquals(groupmgr_main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsNetworkErrorAndStays() {
        user("lee.signin@example.com", "right1", "이영희", "01044445555", "");
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signIn("lee.signin@example.com", "wrong1");
        // The failure is reported with the generic network-error message, not one about the
        // password.
        assertEquals(app.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRequired() {
        SignInActivity activity = signIn("someone@example.com", "");
        // Only the empty password gets the error; the filled e-mail keeps no error, and no user
        // ends up signed in.
        assertEquals("Required", ((EditText) activity.findViewById(R.id.field_password)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.field_email)).getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
