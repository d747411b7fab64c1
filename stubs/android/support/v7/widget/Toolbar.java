// Stand-in for the support library's android.support.v7.widget.Toolbar, written for this app.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The platform toolbar under the support name, so layouts and setSupportActionBar can use it. */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
