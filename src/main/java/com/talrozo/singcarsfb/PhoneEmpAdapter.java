/*
 * Binds DataPhone records to rows that show only the member name and the etc field, using the same
 * list-backed counting, lookup and row reuse as PhoneAdapter.
 */
package com.talrozo.singcarsfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneEmpAdapter extends ArrayAdapter<DataPhone> {

    singcars app;
    private ArrayList<DataPhone> mList;
    private Context mContext;
    private int mLayoutResource;
    private LayoutInflater mInflater;

    /**
     * The layout must contain the item_click_emp_row_tv_name and item_click_emp_row_tv_etc views
     * that getView fills.
     */
    public PhoneEmpAdapter(Context context, int layoutResource, ArrayList<DataPhone> list) {
        super(context, layoutResource, list);
        mContext = context;
        mLayoutResource = layoutResource;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return mList.size();
    }

    public DataPhone getItem(int position) {
        return mList.get(position);
    }

    /**
     * indexOf compares with DataPhone's equals and returns -1 when the item is absent.
     */
    public int getPosition(DataPhone item) {
        return mList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(mLayoutResource, null);
        } else {
            view = convertView;
        }
        DataPhone phoneItem = getItem(position);
        // A null entry skips binding, so the returned row keeps whatever text it already had.
        if (phoneItem != null) {
            TextView tv_name = (TextView) view
                    .findViewById(R.id.item_click_emp_row_tv_name);
            TextView tv_etc = (TextView) view
                    .findViewById(R.id.item_click_emp_row_tv_etc);


            tv_name.setText(phoneItem.getMember_name());
            tv_etc.setText(phoneItem.getEtc());
        }

        return view;
    }
}
