/*
 * Opens HelpUsActivity from MainActivity's drawer and checks its five-item list. Each of the first
 * four items starts Help with an http extra and a title, and Help uses them as its window title
 * and as the URL loaded in a WebView. The fifth item shows a version dialog whose OK closes the
 * screen. The up arrow also finishes the screen.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help: MainActivity's drawer, nav_help, HelpUsActivity's list, the Help pages and the version. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTestBase {

    private HelpUsActivity openHelp() throws Exception {
        // nanoTime keeps the account address unique across tests that share the same auth state.
        String uid = user("help" + System.nanoTime() + "@example.com", "pass55", "한도움", "01012121212", "");
        settingsFile("한도움", "01012121212", uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        drawer(main, R.id.nav_help);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpUsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HelpUsActivity.class, intent).setup().get();
    }

    @Test
    public void eachPageOpensHelpWithItsAddressAndTitle() throws Exception {
        HelpUsActivity help = openHelp();
        ListView list = help.findViewById(R.id.help_list);
        // Five titles but only four pages below: the last item shows the version and opens no
        // page.
        int[] titles = {R.string.menu_notice, R.string.menu_help, R.string.menu_qa, R.string.menu_raw, R.string.menu_ver};
        assertEquals(titles.length, list.getAdapter().getCount());
        String[] pages = {"singcar-notice", "singcar-guide", "singcar-fq", "singcar-termsofuse"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(help.getString(titles[i]), list.getAdapter().getItem(i));
        }
        for (int i = 0; i < pages.length; i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(help).getNextStartedActivity();
            // Each page address is the fixed base plus the page name plus .html, for example
            // singcar-guide for the second item.
            String http = "http://docs.example/android/html/" + pages[i] + ".html";
            assertEquals(http, intent.getStringExtra("http"));
            assertEquals(help.getString(titles[i]), intent.getStringExtra("title"));

            Help page = Robolectric.buildActivity(Help.class, intent).setup().get();
            assertEquals(help.getString(titles[i]), page.getTitle().toString());
            // The WebView is read as the first child of the content frame, so this relies on Help
            // setting it as the whole content view.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(http, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void versionShowsVersionNameAndOkCloses() throws Exception {
        HelpUsActivity help = openHelp();
        ((ListView) help.findViewById(R.id.help_list)).performItemClick(null, 4, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
        // The version item only shows a dialog and starts no activity.
        assertNull(shadowOf(help).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(help.isFinishing());
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        HelpUsActivity help = openHelp();
        assertFalse(help.isFinishing());
        // android.R.id.home is the id the action bar's up arrow reports.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }
}
