// Stand-in for the support library's android.support.design.widget.NavigationView, written for this app.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A drawer panel: the header layout (app:headerLayout) on top, then one clickable row per visible
 * item of the menu (app:menu). Rows are rebuilt whenever the panel is shown or a row is picked, so
 * they follow the items' current title, icon, visibility, checked state and action view.
 */
public class NavigationView extends FrameLayout {
    private static final int ACCENT = 0xFF3F51B5;
    private static final int MAX_WIDTH_DP = 280;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout headers;
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuRes = 0, headerRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("menu".equals(name)) menuRes = attrs.getAttributeResourceValue(i, 0);
            else if ("headerLayout".equals(name)) headerRes = attrs.getAttributeResourceValue(i, 0);
        }
        setClickable(true);
        menu = new PopupMenu(context, this).getMenu();
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        column.addView(headers);
        column.addView(rows);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (headerRes != 0) LayoutInflater.from(context).inflate(headerRes, headers, true);
        refreshRows();
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        return headers.getChildAt(index);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Not wider than 280dp unless the layout gives an exact width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = dp(MAX_WIDTH_DP);
            int available = MeasureSpec.getSize(widthMeasureSpec);
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(available, max) : max;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Rows are rebuilt only here and after a row click, so changing an item while the panel is
        // shown leaves the rows stale in this stub; the library's NavigationView updates its rows
        // when the menu changes.
        if (visibility == VISIBLE && rows != null) refreshRows();
    }

    private void refreshRows() {
        rows.removeAllViews();
        // Only top-level items become rows, so a submenu's own items are never listed in this
        // stub, unlike the library's NavigationView, which shows a submenu's header followed by
        // its items.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) rows.addView(rowFor(item));
        }
    }

    private View rowFor(MenuItem item) {
        Context context = getContext();
        boolean checked = item.isChecked();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setBackgroundColor(checked ? 0x1F3F51B5 : Color.TRANSPARENT);
        row.setEnabled(item.isEnabled());

        Drawable icon = item.getIcon();
        if (icon != null) {
            ImageView image = new ImageView(context);
            icon = icon.mutate();
            icon.setTint(checked ? ACCENT : 0x8A000000);
            image.setImageDrawable(icon);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
            lp.rightMargin = dp(32);
            row.addView(image, lp);
        }
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(checked ? ACCENT : 0xDE000000);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View action = item.getActionView();
        if (action != null) {
            if (action.getParent() instanceof ViewGroup old) old.removeView(action);
            row.addView(action);
        }
        row.setOnClickListener(v -> {
            if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                item.setChecked(true);
            }
            refreshRows();
        });
        return row;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
