// Stand-in for the support library's android.support.design.widget.Snackbar, written for this app.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A short message bar shown at the bottom of the screen for a while, with an optional action button. */
public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final FrameLayout host;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(FrameLayout host, CharSequence text, int duration) {
        this.host = host;
        this.duration = duration;
        int pad = Math.round(16 * host.getResources().getDisplayMetrics().density);
        bar = new LinearLayout(host.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad / 2, pad / 2);
        bar.setClickable(true);
        TextView message = new TextView(host.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Finds the screen's content frame above the view, where the bar will be shown. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout host = null;
        for (ViewParent p = view instanceof ViewGroup ? (ViewParent) view : view.getParent();
             p instanceof View; p = p.getParent()) {
            if (p instanceof FrameLayout frame) {
                host = frame;
                if (frame.getId() == android.R.id.content) break;
            }
        }
        if (host == null) throw new IllegalArgumentException("No suitable parent found for the Snackbar");
        return new Snackbar(host, text, duration);
    }

    /** Adds a button that runs the listener and dismisses the bar; a null listener adds nothing. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (listener == null) return this;
        Button action = new Button(host.getContext(), null, android.R.attr.borderlessButtonStyle);
        action.setText(text);
        action.setTextColor(0xFF82B1FF);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        // Bars stack here; the library shows one Snackbar at a time.
        host.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration but LENGTH_LONG is dismissed after 1500 ms here, while the library keeps
        // LENGTH_INDEFINITE up and takes millisecond durations.
        bar.postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : 1500);
    }

    private void dismiss() {
        if (bar.getParent() == host) host.removeView(bar);
    }
}
