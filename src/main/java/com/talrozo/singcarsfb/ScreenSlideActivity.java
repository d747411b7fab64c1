/*
 * Keeps the current page in mPage and swaps in a new page fragment for each move. showPage sets
 * the page, replaces the fragment and refreshes the buttons. After a restart only the page number
 * and the buttons are restored, because the fragment manager brings the fragment back by itself.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The tutorial: shows ScreenSlidePageFragment pages 0 to NUM_PAGES-1 one at a time, with
 * previous and next buttons; next on the last page closes the tutorial.
 */
public class ScreenSlideActivity extends Activity {
    /**
     * Pages run from 0 to 7, and the next button finishes the activity on page 7.
     */
    private static final int NUM_PAGES = 8;
    private static final String STATE_PAGE = "page";

    private int mPage = 0;
    private Button btnPrev;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        btnPrev = (Button) findViewById(R.id.btn_slide_prev);
        btnNext = (Button) findViewById(R.id.btn_slide_next);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the page at 0 or above, even though the button is also disabled
                // on the first page.
                if (mPage > 0) showPage(mPage - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPage < NUM_PAGES - 1) {
                    showPage(mPage + 1);
                } else {
                    finish();
                }
            }
        });

        // Calling showPage here would add a second replace on top of the restored fragment, so
        // only the index and the buttons are set.
        if (savedInstanceState != null) {
            // The fragment manager has already put the page back.
            mPage = savedInstanceState.getInt(STATE_PAGE, 0);
            updateButtons();
        } else {
            showPage(0);
        }
    }

    private void showPage(int page) {
        mPage = page;
        // replace rather than add keeps exactly one page in the container.
        getFragmentManager().beginTransaction()
                .replace(R.id.slide_container, ScreenSlidePageFragment.create(page))
                .commit();
        updateButtons();
    }

    private void updateButtons() {
        btnPrev.setEnabled(mPage > 0);
        // The next button's label changes on the last page, where a press finishes the activity.
        btnNext.setText(mPage == NUM_PAGES - 1 ? "닫기" : "다음");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved index is what onCreate reads back after recreation.
        outState.putInt(STATE_PAGE, mPage);
    }
}
