// Stand-in for the support library's android.support.v7.app.AppCompatActivity, written for this app.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/** A platform Activity with the support names for its action bar, fragments and up navigation. */
public class AppCompatActivity extends Activity {

    /** The action bar from the theme or from setSupportActionBar; null if there is none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** Makes the toolbar this activity's action bar (the theme must have none of its own). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /** Called when the up arrow is tapped: goes to the declared parent if any, else closes this screen. */
    public boolean onSupportNavigateUp() {
        if (!super.onNavigateUp()) {
            // With no parent this finishes; the library's version returns false instead.
            finish();
        }
        return true;
    }

    /** The platform routes the home/up item here when onOptionsItemSelected does not take it. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
