// Stand-in for the support library's android.support.v7.app.ActionBar, written for this app.
package android.support.v7.app;

/** Wraps the activity's platform action bar. */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the up arrow; tapping it reaches AppCompatActivity.onSupportNavigateUp. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
