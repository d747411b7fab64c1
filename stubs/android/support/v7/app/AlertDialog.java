// Stand-in for the support library's android.support.v7.app.AlertDialog, written for this app.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/** The platform alert dialog, built by a Builder with the members the app calls. */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (view != null) dialog.setView(view);
            return dialog;
        }
    }
}
