/*
 * Shows one page of a slide-through image sequence. create stores a page index in the fragment's
 * argument bundle, onCreate reads it back into mPageNumber, and onCreateView inflates the page
 * layout and picks one of eight drawables by that index. onCreateView depends on onCreate having
 * already filled mPageNumber.
 */
package com.talrozo.singcarsfb;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScreenSlidePageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        // The index travels in the arguments rather than a field so it is still there when the
        // framework recreates the fragment through the empty constructor.
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate fragments, so state has to
     * come through the arguments.
     */
    public ScreenSlidePageFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        // Indices 0 to 7 map to t1 through t8, so page 2 shows t3; any other index leaves the
        // image view as the layout declares it.
        if (mPageNumber == 0){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t1);
        }
        if (mPageNumber == 1){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t2);
        }
        if (mPageNumber == 2){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t3);

        }
        if (mPageNumber == 3){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t4);
        }
        if (mPageNumber == 4){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t5);
        }
        if (mPageNumber == 5){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t6);
        }
        if (mPageNumber == 6){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t7);
        }
        if (mPageNumber == 7){
            ((ImageView) rootView.findViewById(R.id.imageView_slide)).setImageResource(R.drawable.t8);
        }

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        // The value is set in onCreate, so before that it reads 0.
        return mPageNumber;
    }
}
