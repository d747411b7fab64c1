/*
 * Edits the signed-in user's own info in tab_config opened with show=edit. The first test signs in
 * through SignInActivity, starts MainActivity from the intent it produced, and opens the form from
 * the drawer's for-result request. It checks that a name and phone change reaches the users entry,
 * each emps entry carrying that uid and the encrypted settings file, and then MainActivity's
 * header once the result is delivered back. The second test checks that an email and password
 * change moves the Firebase sign-in to the new pair under the same uid.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Edit my info: MainActivity's drawer, nav_settings_user, tab_config (show=edit), post. */
@RunWith(RobolectricTestRunner.class)
public class EditMyInfoTest extends AppTestBase {

    @Test
    public void editNameAndPhoneRewritesUserEmpsAndSettings() throws Exception {
        String uid = user("jung.edit@example.com", "pass44", "정하나", "01077778888", "");
        String own = shop(uid, "하나카센터", "정하나", "입고,수리,출고", "100");
        // The same uid employed in another shop, so the rewrite must reach entries outside the
        // user's own shop.
        String other = emp("otherShop", uid, "두리모터스", "정하나", "01077778888", "emp");
        // A different uid in that same other shop; its name must stay as is, so the rewrite is
        // chosen by uid and not by shop.
        String stranger = emp("otherShop", "someoneElse", "두리모터스", "남궁민", "01000001111", "emp");
        // Signing out makes the sign-in screen perform a real login instead of finding a live
        // session.
        FirebaseAuth.getInstance().signOut();
        // Seeds the settings file with the old name, phone and uid; the decrypt check near the end
        // expects name and phone replaced and the uid kept.
        settingsFile("정하나", "01077778888", uid);

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.field_email)).setText("jung.edit@example.com");
        ((EditText) signIn.findViewById(R.id.field_password)).setText("pass44");
        signIn.findViewById(R.id.button_sign_in).performClick();
        idle();
        // MainActivity is built from the exact intent the sign-in screen started, so it gets
        // whatever extras sign-in passes on.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup();
        idle();

        drawer(main.get(), R.id.nav_settings_user);
        // The drawer item starts tab_config for a result; the request is kept so the form's result
        // can be handed back to MainActivity at the end.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("edit", request.intent.getStringExtra("show"));
        tab_config form = Robolectric.buildActivity(tab_config.class, request.intent).setup().get();
        assertEquals("jung.edit@example.com", ((EditText) form.findViewById(R.id.editEmail)).getText().toString());
        assertEquals("정하나", ((EditText) form.findViewById(R.id.editName)).getText().toString());
        ((EditText) form.findViewById(R.id.editName)).setText("정두나");
        ((EditText) form.findViewById(R.id.editTel)).setText("01099990000");
        form.findViewById(R.id.btnPost_config).performClick();
        idle();

        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("정두나", user.get("name"));
        assertEquals("01099990000", user.get("tel"));
        assertEquals("jung.edit@example.com", user.get("email"));
        // Both the own shop's entry and the other shop's entry for this uid carry the new name.
        assertEquals("정두나", read("emps/" + own + "/member_name"));
        assertEquals("정두나", read("emps/" + other + "/member_name"));
        assertEquals("남궁민", read("emps/" + stranger + "/member_name"));
        // The settings file holds name, phone, registration id and uid joined with "|" and
        // AES-encrypted; only the first two fields are expected to change.
        assertEquals("정두나|01099990000|" + app.getRegid() + "|" + uid,
                AES.decrypt(new cmf().FileRead1_(cm.PATH_MAIN, cm.TBL_CFGMY, app)));

        assertEquals(MainActivity.SUCCESS, shadowOf(form).getResultCode());
        // Delivering the form's result by hand lets MainActivity react to SUCCESS as it would on
        // return from the form.
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
        TextView website = main.get().findViewById(R.id.website);
        // The header is rebuilt from the new name, proving MainActivity reloads it after the
        // result.
        assertEquals(app.getString(R.string.msg_main_leader) + ": 정두나", website.getText().toString());
    }

    @Test
    public void editEmailAndPasswordMovesTheSignIn() {
        String uid = user("han.edit@example.com", "pass55", "한별", "01055556666", "");
        FirebaseAuth.getInstance().signOut();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.field_email)).setText("han.edit@example.com");
        ((EditText) signIn.findViewById(R.id.field_password)).setText("pass55");
        signIn.findViewById(R.id.button_sign_in).performClick();
        idle();

        // Built directly from an intent with show=edit, with no MainActivity involved; the session
        // from the sign-in above is what the form reads.
        tab_config form = Robolectric.buildActivity(tab_config.class,
                new Intent(app, tab_config.class).putExtra("show", "edit")).setup().get();
        // The form prefills the password used at sign-in, so the successful sign-in above is a
        // precondition here.
        assertEquals("pass55", ((EditText) form.findViewById(R.id.editPassword)).getText().toString());
        ((EditText) form.findViewById(R.id.editEmail)).setText("han.new@example.com");
        ((EditText) form.findViewById(R.id.editPassword)).setText("pass66");
        form.findViewById(R.id.btnPost_config).performClick();
        idle();

        assertEquals(MainActivity.SUCCESS, shadowOf(form).getResultCode());
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("han.new@example.com", user.get("email"));
        // The password is never stored in the users entry, only the email.
        assertNull(user.get("password"));
        FirebaseAuth.getInstance().signOut();
        // The old pair must fail and the new pair succeed for the same uid, so the existing
        // account was changed rather than a new one created.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("han.edit@example.com", "pass55").isSuccessful());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("han.new@example.com", "pass66").isSuccessful());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
