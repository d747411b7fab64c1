/*
 * Checks how the launcher reacts to the aconfig node it reads on start. start writes ver and msg
 * there when ver is given, then builds SignInActivity and idles so the read completes. The tests
 * cover a notice that is only toasted, one that also closes the screen, a version other than 1.0
 * that opens the store page, no config at all, and a signed-in user sent on to MainActivity.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The launcher reads aconfig on start: a notice, the expected version, and a signed-in user going on. */
@RunWith(RobolectricTestRunner.class)
public class StartupNoticeTest extends AppTestBase {

    /**
     * A null ver leaves aconfig unwritten, so the launcher starts with no config node.
     */
    private SignInActivity start(String ver, String msg) {
        if (ver != null) {
            Map<String, Object> config = new HashMap<>();
            config.put("ver", ver);
            config.put("msg", msg);
            ref("aconfig").setValue(config, null);
            idle();
        }
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The aconfig read is asynchronous; this idle lets its listener run before the asserts.
        idle();
        return activity;
    }

    @Test
    public void noticeOf19IsToastedAndScreenStays() {
        // This notice is 19 characters long; the same setup with the 21-character notice below
        // closes the screen instead.
        SignInActivity activity = start("1.0", "내일 오전 9시부터 점검합니다!!!");
        assertEquals("내일 오전 9시부터 점검합니다!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noticeOf21IsShownAndClosesScreen() {
        String notice = "서버 점검 중입니다. 잠시 후 이용해요";
        SignInActivity activity = start("1.0", notice);
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherVersionOpensMarketAndCloses() {
        SignInActivity activity = start("2.0", "");
        assertEquals(app.getString(R.string.msg_ver_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store intent points at the app's own package id.
        assertEquals("market://details?id=com.talrozo.singcarsfb", market.getDataString());
    }

    @Test
    public void noConfigDoesNothing() {
        SignInActivity activity = start(null, null);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesOnToMain() {
        user("choi.start@example.com", "pass33", "최지우", "01055556666", "");
        // The user is not signed out here, so the launcher finds a current user and moves on even
        // though msg is empty.
        SignInActivity activity = start("1.0", "");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
