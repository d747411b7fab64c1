// Stand-in for the support library's android.support.v7.app.ActionBarDrawerToggle, written for this app.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/** Puts a menu (three bars) button on the toolbar that opens and closes the start drawer. */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /** Shows the button, described for the drawer's current state. */
    public void syncState() {
        Drawable background = toolbar.getBackground();
        int bg = background instanceof ColorDrawable c ? c.getColor() : Color.WHITE;
        // The icon stays three bars, unlike the library's DrawerArrowDrawable, which turns into an
        // arrow as the drawer opens; its colour comes from the toolbar background's luminance,
        // taking white when that background is not a plain colour.
        toolbar.setNavigationIcon(new BarsIcon(Color.luminance(bg) < 0.5f ? Color.WHITE : 0xDE000000,
                toolbar.getResources().getDisplayMetrics().density));
        describe();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describe();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describe();
    }

    private void describe() {
        toolbar.setNavigationContentDescription(
                drawerLayout.isDrawerOpen(GravityCompat.START) ? closeDescription : openDescription);
    }

    /** A 24dp icon of three horizontal bars. */
    private static class BarsIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BarsIcon(int color, float density) {
            paint.setColor(color);
            size = Math.round(24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.height() / 24f;
            for (int i = 0; i < 3; i++) {
                float top = b.top + (6 + 5 * i) * unit;
                canvas.drawRect(b.left + 3 * unit, top, b.left + 21 * unit, top + 2 * unit, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
