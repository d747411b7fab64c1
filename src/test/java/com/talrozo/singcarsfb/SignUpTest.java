/*
 * Walks the sign-up path. openForm clicks the launcher's sign-up button, checks that the intent
 * started for a result targets tab_config with show=insert, and builds that screen from it; fill
 * types the four fields, clicks post and idles. The tests check the user record, the encrypted
 * settings file and the greeting on MainActivity, that a missing push token still lets sign-up
 * finish, and that an empty or already used e-mail leaves no new account and keeps post enabled.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign up: from the launcher's sign-up button through tab_config (show=insert) to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

    /** Opens the sign-up form from the launcher, as the user does. */
    private tab_config openForm() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.button_sign_up).performClick();
        // The launcher starts the form for a result, so only getNextStartedActivityForResult finds
        // it; the same intent is reused so tab_config gets the same extras.
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(tab_config.class.getName(), intent.getComponent().getClassName());
        assertEquals("insert", intent.getStringExtra("show"));
        return Robolectric.buildActivity(tab_config.class, intent).setup().get();
    }

    private static void fill(tab_config form, String email, String password, String name, String tel) {
        ((EditText) form.findViewById(R.id.editEmail)).setText(email);
        ((EditText) form.findViewById(R.id.editPassword)).setText(password);
        ((EditText) form.findViewById(R.id.editName)).setText(name);
        ((EditText) form.findViewById(R.id.editTel)).setText(tel);
        form.findViewById(R.id.btnPost_config).performClick();
        // Account creation and the database write finish in callbacks, so this idle is what lets
        // the asserts see them.
        idle();
    }

    @Test
    public void signUpMakesAccountUserAndSettingsFileAndGreets() throws Exception {
        tab_config form = openForm();
        fill(form, "new.signup@example.com", "secret1", "김철수", "01012345678");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String regid = FirebaseInstanceId.getInstance().getToken();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals(uid, user.get("userid"));
        assertEquals("김철수", user.get("name"));
        assertEquals("new.signup@example.com", user.get("email"));
        // The password is typed into the form but is not kept in the user record.
        assertNull(user.get("password"));
        assertEquals("01012345678", user.get("tel"));
        assertEquals(regid, user.get("regid"));
        // The settings file holds name, tel, push token and uid joined by bars in that order, and
        // is read back through AES.decrypt.
        assertEquals("김철수|01012345678|" + regid + "|" + uid,
                AES.decrypt(new cmf().FileRead1_(cm.PATH_MAIN, cm.TBL_CFGMY, app)));

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Building MainActivity from the form's intent shows the greeting: the name followed by
        // msg_main_bye.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        assertEquals("김철수" + app.getString(R.string.msg_main_bye), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpBeforeThePushTokenIsMadeStillFinishes() {
        tab_config form = openForm();
        app.setRegid(null); // on a first start the push token may not be made yet
        fill(form, "first.start@example.com", "secret1", "김철수", "01012345678");

        Map<?, ?> user = (Map<?, ?>) read("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("김철수", user.get("name"));
        // With no token, regid reads back as null, yet the name is written and MainActivity still
        // starts.
        assertNull(user.get("regid"));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyEmailOrPasswordIsRequiredAndWritesNothing() {
        tab_config form = openForm();
        fill(form, "", "", "김철수", "01012345678");
        assertEquals("Required", ((EditText) form.findViewById(R.id.editEmail)).getError().toString());
        assertEquals("Required", ((EditText) form.findViewById(R.id.editPassword)).getError().toString());
        // Post stays enabled so the fields can be corrected, and read("users") giving null shows
        // nothing was written.
        assertTrue(form.findViewById(R.id.btnPost_config).isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read("users"));
    }

    @Test
    public void takenEmailShowsFailureAndKeepsPostEnabled() {
        user("taken.signup@example.com", "secret1", "김철수", "01012345678", "");
        FirebaseAuth.getInstance().signOut();
        tab_config form = openForm();
        fill(form, "taken.signup@example.com", "other22", "이영희", "01099998888");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_config_post_error)));
        assertTrue(form.findViewById(R.id.btnPost_config).isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Only the first user's record remains: the repeated e-mail is refused and no second
        // record is written.
        assertEquals(1, ((Map<?, ?>) read("users")).size());
    }
}
